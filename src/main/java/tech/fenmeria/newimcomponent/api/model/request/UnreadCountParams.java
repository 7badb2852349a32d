/*
 * Holds only extra; UnreadCountRequest adds the result class.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class UnreadCountParams {
    public Object extra;
}
