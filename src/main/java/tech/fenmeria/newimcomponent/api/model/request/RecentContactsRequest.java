package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 最近联系人 */
@RequestUrlKey(urlKey = "IMCENTER_FRIEND_RECENT_CONTACTS")
public class RecentContactsRequest extends BaseRequest {
}
