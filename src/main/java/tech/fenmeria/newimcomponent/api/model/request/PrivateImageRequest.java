package tech.fenmeria.newimcomponent.api.model.request;

/** 即 ImageForReceiverRequest */
public class PrivateImageRequest extends ImageForReceiverRequest {
}
