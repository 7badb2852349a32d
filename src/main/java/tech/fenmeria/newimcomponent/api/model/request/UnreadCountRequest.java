/*
 * T ties resultType's Class to the type of the reply.
 */
package tech.fenmeria.newimcomponent.api.model.request;

/** 未读总数，即 UnreadCountParams；resultType 为应答的类型 */
public class UnreadCountRequest<T> extends UnreadCountParams {
    public Class<T> resultType;
}
