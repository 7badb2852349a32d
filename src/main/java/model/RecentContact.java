/*
 * Holds one page of recent-contact users of type U, plus a has_more flag.
 */
package model;

import java.util.List;

/** 最近联系人：一页用户 */
public class RecentContact<U> {
    public List<U> users;
    public boolean has_more;
}
