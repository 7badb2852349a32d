/*
 * Constant resource id for the app name string; the private constructor prevents instantiation.
 */
package xin.banana;

public final class R$string {
    public static final int app_name = 2131820644;

    private R$string() {}
}
