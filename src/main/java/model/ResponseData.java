package model;

/** 消息状态等回给 Flutter 的数据 */
public class ResponseData {
}
