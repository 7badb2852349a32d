/*
 * Generic entity to resend, plus sender info and extra.
 */
package tech.fenmeria.newimcomponent.api.model.request;

import model.UserInfo;

public class ResendRequest<T> {
    public T msgEntity;
    public UserInfo senderInfo;
    public Object extra;
}
