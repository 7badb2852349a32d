package tech.fenmeria.newimcomponent.api.model.request;

/** 即 TextForReceiverRequest */
public class PrivateTextRequest extends TextForReceiverRequest {
}
