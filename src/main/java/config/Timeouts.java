/*
 * Global mutable values: a 43200-second, 12-hour lifetime plus a retry count and limit.
 */
package config;

public class Timeouts {
    public static long DEFAULT_TTL_SECONDS = 43200L;

    public static int retryCount = 0;

    public static int retryLimit = 1;
}
