package results;

/**
 * Adds no fields to GroupResult and exists only as a separate type for quitting a group.
 */
public class QuitGroupResult extends GroupResult {
}
