/*
 * Adds no fields to GroupResult and exists only as a separate type for dismissal.
 */
package results;

public class DismissGroupResult extends GroupResult {
}
