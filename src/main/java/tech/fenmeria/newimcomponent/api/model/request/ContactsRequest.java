package tech.fenmeria.newimcomponent.api.model.request;

import imcore.BaseRequest;
import urlkey.RequestUrlKey;

/** 联系人 */
@RequestUrlKey(urlKey = "IMCENTER_FRIEND_CONTACTS")
public class ContactsRequest extends BaseRequest {
}
