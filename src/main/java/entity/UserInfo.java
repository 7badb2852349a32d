/*
 * Plain row of user_info with nick, portrait and raw JSON.
 */
package entity;

/**
 * user_info 表的一行。
 */
public class UserInfo {
    public long autoId;
    public long uid;
    public String nick;
    public String portrait;
    public String originDataString;
}
