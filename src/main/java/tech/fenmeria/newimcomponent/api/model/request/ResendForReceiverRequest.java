/*
 * Wraps an entity of type T for resending, together with sender and receiver info.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class ResendForReceiverRequest<T> {
    public T msgEntity;
    public UserInfo senderInfo;
    public UserInfo receiverInfo;
    public Object extra;
}
