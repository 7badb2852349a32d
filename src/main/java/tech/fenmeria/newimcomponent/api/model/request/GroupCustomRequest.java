package tech.fenmeria.newimcomponent.api.model.request;

import content.MessageContent;

/** 即 ContentRequest */
public class GroupCustomRequest<C extends MessageContent> extends ContentRequest<C> {
}
