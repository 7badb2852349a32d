package model;

/** 已读回执的结果 */
public class ReadMessage {
}
