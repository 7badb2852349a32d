package com.zalsator.mooncat.utils.common.plugin.model;

/** 服务端 JSON 数据模型的基类（Gson） */
public class BaseModel {
}
