package tech.fenmeria.newimcomponent.api.model.request;

/** 删除会话，即 DeleteConversationParams */
public class DeleteConversationRequest extends DeleteConversationParams {
}
