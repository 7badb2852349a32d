/*
 * Holds one page of blacklisted users of type U, plus a has_more flag.
 */
package model;

import java.util.List;

/** 黑名单：一页用户 */
public class BlacklistEntry<U> {
    public List<U> users;
    public boolean has_more;
}
