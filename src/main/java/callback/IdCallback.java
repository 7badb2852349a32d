/*
 * Called with the newly obtained value of a single identifier.
 */
package callback;

/**
 * 某个标识（smid、oaid）取到新值时回调
 */
public interface IdCallback {
    void onIdChanged(String value);
}
