package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 用户在线状态 */
@RequestUrlKey(urlKey = "IMCENTER_USER_STATUS")
public class UserStatusRequest extends BaseRequest {
    // 用户id
    public long uid;
}
