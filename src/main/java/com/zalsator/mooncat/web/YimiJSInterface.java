package com.zalsator.mooncat.web;

/** H5 页面中的 JS 对象 YMFlutter */
public class YimiJSInterface {
}
