package tech.fenmeria.newimcomponent.api.model.request;

import bridge.ChatMessage;

/** 即 ResendForReceiverRequest */
public class ResendPrivateRequest extends ResendForReceiverRequest<ChatMessage> {
}
