/*
 * Names the conversation to mark read; MarkReadRequest extends it without changes.
 */
package tech.fenmeria.newimcomponent.api.model.request;

public class MarkReadParams {
    public long targetId;
    public int conversationType;
    public Object extra;
}
