/*
 * Holds only a shared log tag constant; the private constructor blocks instances.
 */
package userdata;

public final class AccountLogTag {
    public static final String TAG = "Account";

    private AccountLogTag() {
    }
}
