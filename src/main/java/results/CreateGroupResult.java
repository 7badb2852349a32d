/*
 * Adds no fields to GroupResult and exists only as a separate type for group creation.
 */
package results;

public class CreateGroupResult extends GroupResult {
}
