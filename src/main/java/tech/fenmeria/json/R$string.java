/*
 * Holds generated integer identifiers for two string resources; the private constructor prevents
 * instances.
 */
package tech.fenmeria.json;

public final class R$string {
    public static final int ah_version_ikjson = 2131820590;
    public static final int app_name = 2131820644;

    private R$string() {
    }
}
