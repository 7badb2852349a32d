/*
 * Plain data holder with a single public flag, can_unbind, named as in the reply.
 */
package userdata;

/** 账号接口的应答数据 */
public class UnbindCheckResult {
    public boolean can_unbind;
}
