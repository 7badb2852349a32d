package com.zalsator.mooncat.web;

/** 关闭 H5 页面的事件（EventBus） */
public class ClosePageEvent {
}
