/*
 * Adds no fields to GroupResult and exists only as a separate type for member lists.
 */
package results;

public class GroupMemberListResult extends GroupResult {
}
