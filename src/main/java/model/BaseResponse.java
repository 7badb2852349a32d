package model;

/** 回给 Flutter 的数据 */
public class BaseResponse {
}
