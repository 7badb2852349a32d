/*
 * Static accessors turn user-module error ids from R.string into message text through
 * resolveString, which fetches the text from AppContextHolder between two TraceLog.traceMarker
 * calls; no state is kept.
 */
package user.errors;

import contextholder.AppContextHolder;
import tracing.TraceLog;
import tech.fenmeria.user.R;

public class UserErrorMessages {
  public static final String emptyPasswordError() {
    return resolveString(R.string.user_empty_password);
  }

  public static final String invalidAccountTypeError() {
    return resolveString(R.string.user_invalid_account_type);
  }

  /**
   * Two traceSection calls bracket the lookup, so the traced span covers resolveString.
   */
  public static String invalidAreaCodeError() {
    TraceLog.traceSection("");
    String resultString = resolveString(R.string.user_invalid_area_code);
    TraceLog.traceSection("");
    return resultString;
  }

  public static final String notCurrentUserError() {
    return resolveString(R.string.user_not_current_user_error);
  }

  public static String invalidPhoneCodeError()
  {
    TraceLog.trace("");
    TraceLog.trace("");
    return resolveString(R.string.user_invalid_phone_code);
  }

  public static String invalidPhoneNumberError()
  {
    // The marker is recorded after the lookup, unlike invalidPhoneCodeError, whose trace calls run
    // before it.
    String str = resolveString(R.string.user_invalid_phone_number);
    TraceLog.traceMarker("");
    return str;
  }

  public static String sdkError() {
    return resolveString(R.string.user_sdk_error);
  }

  public static String serverDataError() {
    return resolveString(R.string.user_server_data_error);
  }

  public static final String invalidEmailAddressError() {
    return resolveString(R.string.user_invalid_email_address);
  }

  public static final String notLoggedInError() {
    return resolveString(R.string.user_not_login);
  }

  /**
   * The id goes unchanged to AppContextHolder.getString, and its result is returned directly.
   */
  public static String resolveString(int id) {
    TraceLog.traceMarker("");
    String str = AppContextHolder.getString(id);
    TraceLog.traceMarker("");
    return str;
  }
}
