/*
 * Checked exception for connection failures, with nested subclasses for a bad address and for no
 * network, so callers can catch either subclass or the base type.
 */
package tech.fenmeria.comm.conn.core;

public class InkeConnException extends Exception {
    public InkeConnException(String message) {
        super(message);
    }

    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(String message) {
            super(message);
        }
    }

    public static class NoNetWorkException extends InkeConnException {
        public NoNetWorkException(String message) {
            super(message);
        }
    }
}
