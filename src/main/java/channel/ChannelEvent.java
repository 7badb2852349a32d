/*
 * Empty event class with no fields or methods of its own.
 */
package channel;

public class ChannelEvent {
}
