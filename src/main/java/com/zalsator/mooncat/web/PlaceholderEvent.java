package com.zalsator.mooncat.web;

/** H5 页面的占位事件（EventBus） */
public class PlaceholderEvent {
}
