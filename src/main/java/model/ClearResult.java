package model;

/** 清空会话的结果 */
public class ClearResult {
}
