/*
 * An empty type with no fields or behavior.
 */
package probe;

public class ProbeEvent {
}
