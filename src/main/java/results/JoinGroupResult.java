/*
 * Adds no fields to GroupResult and exists only as a separate type for joining a group.
 */
package results;

public class JoinGroupResult extends GroupResult {
}
