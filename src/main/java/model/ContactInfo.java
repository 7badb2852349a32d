/*
 * Holds one page of contact users of type U, plus a has_more flag.
 */
package model;

import java.util.List;

/** 联系人：一页用户 */
public class ContactInfo<U> {
    public List<U> users;
    public boolean has_more;
}
