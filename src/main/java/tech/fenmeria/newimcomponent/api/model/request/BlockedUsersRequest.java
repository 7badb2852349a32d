package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 屏蔽的用户 */
@RequestUrlKey(urlKey = "IMCENTER_FRIEND_BLOCKED_LIST")
public class BlockedUsersRequest extends BaseRequest {
}
