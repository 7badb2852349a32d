package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 黑名单 */
@RequestUrlKey(urlKey = "IMCENTER_FRIEND_BLACKLIST")
public class BlacklistRequest extends BaseRequest {
}
