/*
 * Global, reassignable string settings: two endpoint URLs, fixed key names, empty cache and
 * scratch slots, and a date pattern.
 */
package config;

public class Endpoints {

    /**
     * Every field is public, static and non-final, so any class can reassign it at runtime; those
     * initialized empty hold nothing until something assigns them.
     */
    public static String SAVED_TOKEN = "";

    public static String THIN_ACCOUNT_INIT_URL = "https://login.example/flash/thin/accountInit/v3";

    public static String ACCOUNT_INIT_URL = "https://login.example/flash/accountInit/v4";

    public static String TOKEN_KEY = "token";
    public static String RESULT_CODE_KEY = "resultCode";
    public static String DESC_KEY = "desc";
    public static String TRACE_ID_KEY = "traceId";
    public static String INNER_CODE_KEY = "innerCode";
    public static String INNER_DESC_KEY = "innerDesc";
    public static String MESSAGE_KEY = "message";
    public static String RESULT_KEY = "result";
    public static String MSG_KEY = "msg";
    public static String DATA_KEY = "data";
    public static String ACCESS_CODE_KEY = "accessCode";
    public static String FAKE_MOBILE_KEY = "fakeMobile";
    public static String GW_AUTH_KEY ="gwAuth";

    public static String CACHED_PHONE = "";
    public static String CACHED_ACCESS_CODE = "";
    public static String CACHED_SESSION = "";
    public static String CACHED_OPERATOR = "";
    public static String CACHED_CARRIER_INFO = "";
    public static String CACHED_NETWORK_TYPE = "";
    public static String CACHED_DEVICE_ID = "";

    /**
     * In java.text date patterns, dd formats the day of month as two digits.
     */
    public static String DAY_PATTERN = "dd";

    public static String SCRATCH_X = "";
    public static String SCRATCH_Y = "";
    public static String SCRATCH_Z = "";
}
