package tech.fenmeria.newimcomponent.api.model.request;

import content.MessageContent;

/** 即 ContentForReceiverRequest */
public class PrivateCustomRequest<C extends MessageContent> extends ContentForReceiverRequest<C> {
}
