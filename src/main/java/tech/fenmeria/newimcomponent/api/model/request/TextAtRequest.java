package tech.fenmeria.newimcomponent.api.model.request;

/** 即 RemindRequest */
public class TextAtRequest extends RemindRequest {
}
