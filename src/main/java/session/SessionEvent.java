/*
 * An empty class with no fields or methods of its own.
 */
package session;

public class SessionEvent {
}
