package tech.fenmeria.newimcomponent.api.model.request;

/** 即 ImageRequest */
public class GroupImageRequest extends ImageRequest {
}
