/*
 * Holds a generated integer identifier for one string resource; the class cannot be instantiated.
 */
package tech.fenmeria.ikrequestobfuscation;

public final class R$string {
    public static final int ah_version_ikrequestobfuscation = 2131820600;

    private R$string() {
    }
}
