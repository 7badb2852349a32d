/*
 * Holds one global string field, reassignable anywhere and initialized empty.
 */
package config;

public class EmptyText {
    public static String EMPTY_TEXT = "";
}
