package tech.fenmeria.newimcomponent.api.model.request;

/** 标记会话已读，即 MarkReadParams */
public class MarkReadRequest extends MarkReadParams {
}
