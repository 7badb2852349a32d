/*
 * Two global switches; as unassigned static booleans both start false.
 */
package config;

public class Flags {
    public static boolean loggingEnabled;
    public static boolean debugEnabled;
}
