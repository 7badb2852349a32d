/*
 * Public fields for a user's uid, numeric status and update time.
 */
package result;

/** 用户的在线状态 */
public class UserUpdateInfo<T> {
    public long uid;
    public int status;
    public long update_time;
}
