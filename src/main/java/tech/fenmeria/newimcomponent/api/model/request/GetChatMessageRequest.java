package tech.fenmeria.newimcomponent.api.model.request;

/** 即 ConversationRequest */
public class GetChatMessageRequest extends ConversationRequest {
}
