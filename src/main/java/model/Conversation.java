package model;

/** 一个会话：目标、最后一条消息、未读数、置顶与免打扰标记（即 immodel.ConversationContent） */
public class Conversation<M, U> extends immodel.ConversationContent<M, U> {
}
