package tech.fenmeria.newimcomponent.api.model.request;

/** 即 TextRequest */
public class GroupTextRequest extends TextRequest {
}
