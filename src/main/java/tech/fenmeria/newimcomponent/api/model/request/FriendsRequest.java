package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 好友列表 */
@RequestUrlKey(urlKey = "IMCENTER_FRIEND_LIST")
public class FriendsRequest extends BaseRequest {
}
