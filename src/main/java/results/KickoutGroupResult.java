/*
 * Adds no fields to GroupResult and exists only as a separate type for kicking members out.
 */
package results;

public class KickoutGroupResult extends GroupResult {
}
