package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 用户资料 */
@RequestUrlKey(urlKey = "IMCENTER_USER_PROFILE")
public class UserProfileRequest extends BaseRequest {
    // 用户id
    public long uid;
}
