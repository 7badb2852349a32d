package tech.fenmeria.newimcomponent.api.model.request;

/** 即 MessageInfoRequest */
public class RecallMessageRequest extends MessageInfoRequest {
}
