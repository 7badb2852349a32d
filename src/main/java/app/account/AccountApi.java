/*
 * Builds request objects for the account server's login, bind, rebind, unbind, password, profile,
 * session and verification-code calls, and sends them through RxRequests or NetClient. Each nested
 * request class has a private constructor and a RequestUrlKey annotation, and only its static
 * factory method fills it. Its public fields carry the values the server receives. Most calls
 * return an Observable of ValueHolder that the caller subscribes to. Login calls hand their
 * observable to UserManager.saveOnLogin before returning it. Four methods (one-click phone bind,
 * third-party login, unbind and third-party bind) share the static lastRequestTime throttle and
 * reject a call made within 500 ms of the last accepted one.
 */
package app.account;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import app.data.RequestInfo;
import app.data.TokenInfo;
import app.holder.ValueHolder;
import app.listener.ResponseListener;
import app.listener.SeqResponse;
import app.net.rx.RxRequests;

import authinfo.OneClickBindInfo;
import authinfo.ThirdBindInfo;
import authinfo.ThirdLoginInfo;

import callback.RequestCallback;

import checkinfo.CheckInfo;
import checkinfo.JiGuangInfo;
import checkinfo.MobInfo;
import checkinfo.ShanyanInfo;
import checkinfo.SliderCheckInfo;

import net.NetClient;

import org.json.JSONException;
import org.json.JSONObject;

import request.JsonBodyRequest;
import urlkey.RequestUrlKey;

import response.ResponseMeta;

import rx.Observable;

import trace.TraceLog;

import userdata.AccountStatusResult;
import userdata.BindResult;
import userdata.SessionCheckResult;
import userdata.UnbindCheckResult;

import verifycode.SendCodeResult;

public class AccountApi {
    // Time of the last throttled login/bind request, -1 if none yet
    public static long lastRequestTime = -1;
    /**
     * Body of the one-click phone bind call; type carries the platform from OneClickBindInfo, and
     * only the info object for that vendor is expected to be set.
     */
    @RequestUrlKey(urlKey = "ACCOUNT_PHONE_ONE_CLICK_BIND")
    public static class PhoneOneClickBindRequest {
        public String type;
        public String app_type;
        public ShanyanInfo shanyan;
        public JiGuangInfo jiguang;
        public MobInfo mob;

        private PhoneOneClickBindRequest() {}
    }

    /**
     * Checks the shared throttle first, then copies the platform and the three vendor info objects
     * into a fresh request. A rejected call emits a ValueHolder with code -10000 and an error
     * message at once, without any network call.
     */
    public static Observable<ValueHolder<BindResult>> bindPhoneOneClick(OneClickBindInfo oneClickRequest) {
        long now = System.currentTimeMillis();
        // The -1 sentinel means no throttled request has run yet, so the first call always passes.
        if (AccountApi.lastRequestTime != -1) {
            // Worked example: an accepted call at t=1000 and this call at t=1300 gives 300 < 500,
            // so it is rejected. Because rejection does not move lastRequestTime, a retry at
            // t=1501 (501 ms) passes.
            if (now - AccountApi.lastRequestTime < 500) {
                ValueHolder<BindResult> result = new ValueHolder<>();
                result.setCode(-10000);
                result.setErrorMsg("短时间内收到多次请求");
                return Observable.just(result);
            }
        }
        // Stored only after the check passes, so the 500 ms window is measured from the last
        // accepted call. Any of the four throttled methods starts the window for the other three.
        AccountApi.lastRequestTime = now;

        PhoneOneClickBindRequest req = new PhoneOneClickBindRequest();
        req.type = oneClickRequest.platform;
        req.app_type = "android";
        req.shanyan = oneClickRequest.shanyanInfo;
        req.jiguang = oneClickRequest.jiGuangInfo;
        req.mob = oneClickRequest.mobInfo;
        // The result is parsed into BindResult and, unlike the login calls, is not passed through
        // UserManager.saveOnLogin.
        return RxRequests.fetchBatch(req, BindResult.class);
    }

    /**
     * Sends an empty body; the server works out the session state from the request alone. TraceLog
     * calls run each time before the request is built.
     */
    public static Observable<ValueHolder<SessionCheckResult>> checkSession() {
        TraceLog.log("");
        TraceLog.trace("agnaxc2_1749457749050");
        return RxRequests.fetch(new SessionCheckRequest(), SessionCheckResult.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_SESSION_CHECK")
    public static class SessionCheckRequest {

        private SessionCheckRequest() {}
    }

    @RequestUrlKey(urlKey = "ACCOUNT_LOGOFF")
    public static class LogoffRequest {
        public String app_type;

        private LogoffRequest() {}
    }

    /**
     * Account deletion request; only app_type is sent and the response body is parsed as a plain
     * Object.
     */
    public static Observable<ValueHolder<Object>> logoff() {
        LogoffRequest request = new LogoffRequest();
        request.app_type = "android";
        return RxRequests.fetch(request, Object.class);
    }

    @RequestUrlKey(urlKey = "USERCETER_SESSION_LOGOUT")
    public static class LogoutRequest {

        private LogoutRequest() {}
    }

    /**
     * Callback-style logout through NetClient instead of an Observable; the listener is called on
     * the thread NetClient delivers on.
     */
    public static void logout(final ResponseListener listener) {
        NetClient.send(new LogoutRequest(), new RequestCallback<Object>() {

            @Override
            public void onResponse(Object result, ResponseMeta meta) {
                // The local login cache is cleared before the listener hears of success, so
                // listeners that read UserManager already see the logged-out state. On error the
                // cache is left untouched.
                UserManager.getInstance().getSessionStore().clearLoginCache();
                listener.onSuccess(meta);
                TraceLog.mark("");
            }

            @Override
            public void onError(int code, String msg, ResponseMeta meta) {
                // Failures pass the server code, message and meta straight through to the
                // listener.
                TraceLog.log("faivcd3_1749457749037");
                listener.onFailure(code, msg, meta);
            }
        });
    }

    /**
     * Confirms the SMS code for binding a phone; reqId is the request_id from the matching
     * send-code response, and uid names the account to bind.
     */
    public static Observable<ValueHolder<BindResult>> checkBindCode(String phone, String code, String reqId, long uid) {

        BindCheckCodeRequest request = new BindCheckCodeRequest();
        request.phone = phone;
        request.code = code;
        request.request_id = reqId;
        request.uid = uid;
        request.app_type = "android";
        return RxRequests.fetchBatch(request, BindResult.class);
    }

    @RequestUrlKey(urlKey = "BIND_CHECK_CODE")
    public static class BindCheckCodeRequest {
        public String phone;
        public String code;
        public String request_id;
        public long uid;
        public String app_type;

        private BindCheckCodeRequest() {}
    }


    /**
     * First step of a phone rebind: checks the code sent to the current phone. Its SeqResponse is
     * meant to feed seq_id in sendRebindNewCode; unlike the other check calls, no app_type is set.
     */
    public static Observable<ValueHolder<SeqResponse>> checkRebindCurCode(long uid, String code, String request_id, String phone) {
        RebindCheckCurCodeRequest request = new RebindCheckCurCodeRequest();
        request.code = code;
        request.uid = uid;
        request.request_id = request_id;
        request.phone = phone;
        return RxRequests.fetchBatch(request, SeqResponse.class);
    }

    @RequestUrlKey(urlKey = "REBIND_CHECK_CUR_CODE")
    public static class RebindCheckCurCodeRequest {
        public String code;
        public long uid;
        public String request_id;
        public String phone;

        private RebindCheckCurCodeRequest() {}
    }

    /**
     * Second step of a phone rebind: checks the code sent to the new phone and returns the
     * BindResult.
     */
    public static Observable<ValueHolder<BindResult>> checkRebindNewCode(long uid, String code, String request_id, String phone) {
        RebindCheckNewCodeRequest request = new RebindCheckNewCodeRequest();
        request.code = code;
        request.uid = uid;
        request.request_id = request_id;
        request.phone = phone;
        request.app_type = "android";
        return RxRequests.fetchBatch(request, BindResult.class);
    }

    @RequestUrlKey(urlKey = "REBIND_CHECK_NEW_CODE")
    public static class RebindCheckNewCodeRequest {
        public String code;
        public long uid;
        public String request_id;
        public String phone;
        public String app_type;

        private RebindCheckNewCodeRequest() {}
    }

    /**
     * Sends a profile update after removeSensitiveFields has dropped the age and uid keys, so the
     * client can never send those two fields from here.
     */
    public static Observable<ValueHolder<JsonElement>> updateProfile(String body) {
        JSONObject object = removeSensitiveFields(body);
        // Fallback body when body is not parsable JSON; the server then receives an empty object
        // instead of the raw text.
        String tmp = "{}";
        if (object != null) {
            tmp = object.toString();
        }
        return RxRequests.fetchBatch(new ProfileUpdateRequest(tmp), JsonElement.class);
    }

    /**
     * Parses body and removes the top-level age and uid keys if present. Returns null only when
     * the JSONObject constructor throws JSONException, because jsonObject is assigned only after
     * parsing succeeds. Nested objects are not searched.
     */
    public static JSONObject removeSensitiveFields(String body) {
        JSONObject jsonObject = null;
        try {
            // Only this constructor can throw JSONException here; has and remove on an existing
            // object do not.
            jsonObject = new JSONObject(body);
            if (jsonObject.has("age")) {
                jsonObject.remove("age");
            }
            if (jsonObject.has("uid")) {
                jsonObject.remove("uid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The exception is printed rather than rethrown, so callers must handle a null return, as
        // updateProfile does.
        return jsonObject;
    }

    @RequestUrlKey(urlKey = "USER_PROFILE_UPDATE_V2")
    public static class ProfileUpdateRequest extends JsonBodyRequest {

        /**
         * The already-serialized JSON text is passed to JsonBodyRequest as the request body
         * instead of being built from fields.
         */
        public ProfileUpdateRequest(String body) {
            super(body);
        }

    }

    @RequestUrlKey(urlKey = "USER_VISITOR_LOGIN")
    public static class VisitorLoginRequest {
        public int visitor;
        public String app_type;

        private VisitorLoginRequest() {}
    }

    /**
     * Guest login; the visitor flag is sent as given. The response observable is wrapped by
     * UserManager.saveOnLogin like the other login calls.
     */
    public static Observable<ValueHolder<JsonElement>> visitorLogin(int visitor) {
        VisitorLoginRequest request = new VisitorLoginRequest();
        request.visitor = visitor;
        request.app_type = "android";
        return UserManager.saveOnLogin(RxRequests.fetchBatch(request, JsonElement.class));
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PHONE_LOGIN")
    public static class PhoneLoginRequest {
        public String phone;
        public String code;
        public String vcode;
        public String request_id;
        public String request_token;

        private PhoneLoginRequest() {}
    }

    /**
     * SMS-code login: request_id ties the code to its send-code response, and request_token is
     * passed through as given.
     */
    public static Observable<ValueHolder<JsonElement>> phoneLogin(String phone, String code, String request_id, String request_token) {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.phone = phone;
        request.code = code;
        request.request_id = request_id;
        request.request_token = request_token;
        // vcode is always sent as an empty string here and in the other requests that carry it.
        request.vcode = "";
        return UserManager.saveOnLogin(RxRequests.fetchBatch(request, JsonElement.class));
    }

    @RequestUrlKey(urlKey = "USER_PROFILE_GET")
    public static class UserProfileGetRequest {
        public long id;

        private UserProfileGetRequest() {}
    }

    public static Observable<ValueHolder<JsonElement>> getUserProfile(long id) {
        UserProfileGetRequest request = new UserProfileGetRequest();
        request.id = id;
        return RxRequests.fetch(request, JsonElement.class);
    }


    @RequestUrlKey(urlKey = "ACCOUNT_THIRDPART_LOGIN")
    public static class ThirdPartLoginRequest {
        public String plat;
        public String app_id;
        public String openid;
        public String code;
        public String idtoken;
        public String external_id;
        public String nick_name;
        public String portrait;
        public String app_type;
        public String media_info;
        public String ua;
        public String access_token;

        private ThirdPartLoginRequest() {}
    }

    /**
     * Uses the same shared 500 ms throttle as the bind calls; a login attempt within 500 ms of a
     * bind, or the reverse, is rejected with code -10000.
     */
    public static Observable<ValueHolder<JsonElement>> thirdPartLogin(ThirdLoginInfo info) {
        long now = System.currentTimeMillis();
        if (AccountApi.lastRequestTime != -1) {
            if (now - AccountApi.lastRequestTime < 500) {
                ValueHolder<JsonElement> result = new ValueHolder<>();
                result.setCode(-10000);
                result.setErrorMsg("短时间内收到多次请求");
                return Observable.just(result);
            }
        }
        // Unlike bindThirdParty, app_type is taken from info rather than fixed to android, so the
        // caller decides it.
        AccountApi.lastRequestTime = now;
        ThirdPartLoginRequest request = new ThirdPartLoginRequest();
        request.access_token = info.accessToken;
        request.app_type = info.appType;
        request.app_id = info.appId;
        request.idtoken = info.idToken;
        request.code = info.code;
        request.openid = info.openId;
        request.external_id = info.externalId;
        request.nick_name = info.nickName;
        request.portrait = info.portrait;
        request.plat = info.platform;
        request.media_info = info.mediaInfo;
        request.ua = info.ua;
        return UserManager.saveOnLogin(RxRequests.fetchBatch(request, JsonElement.class));
    }

    @RequestUrlKey(urlKey = "ACCOUNT_UNBIND")
    public static class AccountUnbindRequest {
        public String plat;
        public String email;
        public String code;
        public String request_id;

        private AccountUnbindRequest() {}
    }

    /**
     * Removes a linked third-party account under the shared throttle; email, code and request_id
     * come from ThirdBindInfo for platforms that verify by mail code.
     */
    public static Observable<ValueHolder<BindResult>> unbindAccount(ThirdBindInfo info){
        long now = System.currentTimeMillis();
        if (AccountApi.lastRequestTime != -1) {
            if (now - AccountApi.lastRequestTime < 500) {
                ValueHolder<BindResult> result = new ValueHolder<>();
                result.setCode(-10000);
                result.setErrorMsg("短时间内收到多次请求");
                return Observable.just(result);
            }
        }
        AccountApi.lastRequestTime = now;

        // Only four ThirdBindInfo fields are sent; the remaining identity fields are ignored for
        // unbinding.
        AccountUnbindRequest request = new AccountUnbindRequest();
        request.plat = info.platform;
        request.email = info.email;
        request.code = info.code;
        request.request_id = info.requestId;
        return RxRequests.fetchBatch(request, BindResult.class);
    }



    @RequestUrlKey(urlKey = "ACCOUNT_THIRD_BIND")
    public static class AccountThirdBindRequest {
        public String plat;
        public String app_id;
        public String openid;
        public String code;
        public String access_token;
        public String external_id;
        public String idtoken;
        public String nick_name;
        public String portrait;
        public String email;
        public String request_id;
        public String app_type;

        private AccountThirdBindRequest() {}
    }

    /**
     * Links a third-party identity to the signed-in account, under the shared throttle, copying
     * every identity field from ThirdBindInfo.
     */
    public static Observable<ValueHolder<BindResult>> bindThirdParty(ThirdBindInfo info) {
        long now = System.currentTimeMillis();
        if (AccountApi.lastRequestTime != -1) {
            if (now - AccountApi.lastRequestTime < 500) {
                ValueHolder<BindResult> result = new ValueHolder<>();
                result.setCode(-10000);
                result.setErrorMsg("短时间内收到多次请求");
                return Observable.just(result);
            }
        }
        AccountApi.lastRequestTime = now;

        AccountThirdBindRequest request = new AccountThirdBindRequest();
        request.plat = info.platform;
        request.app_id = info.appId;
        request.openid = info.openId;
        request.code = info.code;
        request.access_token = info.accessToken;
        request.external_id = info.externalId;
        request.idtoken = info.idToken;
        request.nick_name = info.nickName;
        request.portrait = info.portrait;
        request.email = info.email;
        request.request_id = info.requestId;
        // Fixed to android, whereas thirdPartLogin takes app_type from its info object.
        request.app_type = "android";
        return RxRequests.fetchBatch(request, BindResult.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PHONE_ONE_CLICK_LOGIN")
    public static class PhoneOneClickLoginRequest {
        public String app_id;
        public String access_token;

        private PhoneOneClickLoginRequest() {}
    }

    /**
     * One-click phone login with a vendor app id and access token; it is not throttled, unlike the
     * one-click bind.
     */
    public static Observable<ValueHolder<JsonElement>> phoneOneClickLogin(String appId, String accessToken) {
        PhoneOneClickLoginRequest request = new PhoneOneClickLoginRequest();
        request.app_id = appId;
        request.access_token = accessToken;
        return UserManager.saveOnLogin(RxRequests.fetchBatch(request, JsonElement.class));
    }

    @RequestUrlKey(urlKey = "ACCOUNT_STATUS_CHECK")
    public static class AccountStatusCheckRequest {
        public String type;
        public String target_type;
        public String account;
        public String area_code;
        public String vcode;
        public CheckInfo check_info;

        private AccountStatusCheckRequest() {}
    }

    /**
     * Asks the server about an account before login or sign-up; checkInfo carries the extra
     * verification payload and may be null, in which case check_info is null.
     */
    public static Observable<ValueHolder<AccountStatusResult>> checkAccountStatus(String checkType, String account, String area_code,
                                                                  String target_type, CheckInfo checkInfo) {
        AccountStatusCheckRequest request = new AccountStatusCheckRequest();
        request.type = checkType;
        request.account = account;
        request.area_code = area_code;
        request.target_type = target_type;
        // Fixed to empty as in the other vcode-carrying requests.
        request.vcode = "";
        request.check_info = checkInfo;
        return RxRequests.fetchBatch(request, AccountStatusResult.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PASSWORD_LOGIN")
    public static class PasswordLoginRequest {
        public String type;
        public String account;
        public String password;
        public String area_code;
        public String vcode;
        public CheckInfo check_info;

        private PasswordLoginRequest() {}
    }

    /**
     * The token parameter is sent in the password field as received; this class does no hashing or
     * encoding of it.
     */
    public static Observable<ValueHolder<JsonElement>> loginWithPassword(String checkType, String account, String token,
                                                                          String area_code, CheckInfo checkInfo) {
        PasswordLoginRequest request = new PasswordLoginRequest();
        request.type = checkType;
        request.account = account;
        // The value goes out exactly as the caller passed it.
        request.password = token;
        request.check_info = checkInfo;
        request.area_code = area_code;
        request.vcode = "";
        return UserManager.saveOnLogin(RxRequests.fetchBatch(request, JsonElement.class));
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PASSWORD_SET_SEND_CODE")
    public static class PasswordSetSendCodeRequest {
        public String type;
        public String account;
        public String area_code;
        public String vcode;
        public CheckInfo check_info;

        private PasswordSetSendCodeRequest() {}
    }

    /**
     * Requests a verification code for setting a password; the RequestInfo it returns is meant to
     * supply request_id for checkPasswordSetCode.
     */
    public static Observable<ValueHolder<RequestInfo>> sendPasswordSetCode(String checkType, String account,
                                                                               String area_code, CheckInfo checkInfo) {
        PasswordSetSendCodeRequest request = new PasswordSetSendCodeRequest();
        request.type = checkType;
        request.account = account;
        request.area_code = area_code;
        request.check_info = checkInfo;
        request.vcode = "";
        return RxRequests.fetchBatch(request, RequestInfo.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PASSWORD_SET_CHECK_CODE")
    public static class PasswordSetCheckCodeRequest {
        public String type;
        public String account;
        public String code;
        public String request_id;

        private PasswordSetCheckCodeRequest() {}
    }

    /**
     * Checks the password-set code; the phone parameter is sent as the generic account field. The
     * returned TokenInfo is meant to supply the token for setPassword.
     */
    public static Observable<ValueHolder<TokenInfo>> checkPasswordSetCode(String type, String phone, String code,
                                                                                String request_id) {
        PasswordSetCheckCodeRequest request = new PasswordSetCheckCodeRequest();
        request.type = type;
        request.account = phone;
        request.code = code;
        request.request_id = request_id;
        return RxRequests.fetchBatch(request, TokenInfo.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_PASSWORD_SET")
    public static class PasswordSetRequest {
        public String type;
        public String account;
        public String token;
        public String password;

        private PasswordSetRequest() {}
    }

    /**
     * Final step of the password flow: sends the account together with the token from
     * checkPasswordSetCode and the new password.
     */
    public static Observable<ValueHolder<Object>> setPassword(String type, String account, String token, String password) {
        PasswordSetRequest request = new PasswordSetRequest();
        request.type = type;
        request.account = account;
        request.token = token;
        request.password = password;
        return RxRequests.fetchBatch(request, Object.class);
    }

    @RequestUrlKey(urlKey = "ACCOUNT_CHECK_UNBIND")
    public static class AccountCheckUnbindRequest {
        public String plat;

        private AccountCheckUnbindRequest() {}
    }

    /**
     * Asks whether the given platform can be unbound; no request is built until the returned
     * observable is subscribed, as with the other calls.
     */
    public static Observable<ValueHolder<UnbindCheckResult>> checkUnbind(String type) {
        AccountCheckUnbindRequest request = new AccountCheckUnbindRequest();
        request.plat = type;
        // The TraceLog calls run after the observable is built, not when the request completes.
        Observable<ValueHolder<UnbindCheckResult>> result = RxRequests.fetch(request, UnbindCheckResult.class);
        TraceLog.log("");
        TraceLog.log("");
        return result;
    }

    @RequestUrlKey(urlKey = "BIND_SEND_CODE")
    public static class BindSendCodeRequest {
        public String phone;
        public String area_code;
        public String vcode;
        public String request_token;
        public SliderCheckInfo slider_check_info;

        private BindSendCodeRequest() {}
    }

    /**
     * Sends a bind SMS code. black_box and validate_token are attached as slider check info only
     * when both are non-empty (TextUtils.isEmpty treats null and "" alike); if either is missing,
     * slider_check_info stays null.
     */
    public static Observable<ValueHolder<SendCodeResult>> sendBindCode(String phone, String area_code,
                                                                   String black_box, String validate_token,
                                                                   String request_token) {
        BindSendCodeRequest request = new BindSendCodeRequest();
        // Both values are needed for one slider check, so a lone black_box or lone token is
        // dropped.
        if (!TextUtils.isEmpty(black_box)
                && !TextUtils.isEmpty(validate_token)) {
            SliderCheckInfo sliderCheckInfo = new SliderCheckInfo();
            sliderCheckInfo.black_box = black_box;
            sliderCheckInfo.validate_token = validate_token;
            request.slider_check_info = sliderCheckInfo;
        }
        // Left empty as in every other request that has this field.
        request.vcode = "";
        request.phone = phone;
        request.area_code = area_code;
        request.request_token = request_token;
        return RxRequests.fetchBatch(request, SendCodeResult.class);
    }

    @RequestUrlKey(urlKey = "PHONE_SEND_CODE")
    public static class PhoneSendCodeRequest {
        public String phone;
        public String area_code;
        public String vcode;
        public String request_token;
        public SliderCheckInfo slider_check_info;

        private PhoneSendCodeRequest() {}
    }

    /**
     * Same slider-check rule as sendBindCode, but aimed at the login or verification phone code
     * key instead of the bind key.
     */
    public static Observable<ValueHolder<SendCodeResult>> sendPhoneCode(String phone, String area_code,
                                                                    String black_box, String validate_token,
                                                                    String request_token) {
        PhoneSendCodeRequest request = new PhoneSendCodeRequest();
        if (!TextUtils.isEmpty(black_box)
                && !TextUtils.isEmpty(validate_token)) {
            SliderCheckInfo sliderCheckInfo = new SliderCheckInfo();
            sliderCheckInfo.black_box = black_box;
            sliderCheckInfo.validate_token = validate_token;
            request.slider_check_info = sliderCheckInfo;
        }
        request.vcode = "";
        request.phone = phone;
        request.area_code = area_code;
        request.request_token = request_token;
        return RxRequests.fetchBatch(request, SendCodeResult.class);
    }

    @RequestUrlKey(urlKey = "REBIND_SEND_CUR_CODE")
    public static class RebindSendCurCodeRequest {
        public String area_code;
        public String vcode;
        public String request_token;
        public String phone;
        public SliderCheckInfo slider_check_info;
        public long uid;

        private RebindSendCurCodeRequest() {}
    }

    /**
     * Sends a code to the phone currently bound to uid, the first step of rebinding; slider info
     * follows the same both-or-neither rule.
     */
    public static Observable<ValueHolder<SendCodeResult>> sendRebindCurCode(String area_code,
                                                                        String phone, long uid, String black_box,
                                                                        String validate_token,
                                                                        String request_token) {
        RebindSendCurCodeRequest request = new RebindSendCurCodeRequest();
        if (!TextUtils.isEmpty(black_box)
                && !TextUtils.isEmpty(validate_token)) {
            SliderCheckInfo sliderCheckInfo = new SliderCheckInfo();
            sliderCheckInfo.black_box = black_box;
            sliderCheckInfo.validate_token = validate_token;
            request.slider_check_info = sliderCheckInfo;
        }
        request.vcode = "";
        request.area_code = area_code;
        request.phone = phone;
        request.uid = uid;
        request.request_token = request_token;
        return RxRequests.fetchBatch(request, SendCodeResult.class);
    }

    @RequestUrlKey(urlKey = "REBIND_SEND_NEW_CODE")
    public static class RebindSendNewCodeRequest {
        public String area_code;
        public String vcode;
        public String phone;
        public String request_token;
        public long uid;
        public int force;
        public String seq_id;
        public SliderCheckInfo slider_check_info;

        private RebindSendNewCodeRequest() {}
    }

    /**
     * Sends a code to the new phone during rebinding; seqId is meant to come from the
     * checkRebindCurCode response. Slider info follows the both-or-neither rule.
     */
    public static Observable<ValueHolder<SendCodeResult>> sendRebindNewCode(String area_code,
                                                                        String phone, long uid, int force,
                                                                        String seqId, String black_box,
                                                                        String validate_token,
                                                                        String request_token) {
        RebindSendNewCodeRequest request = new RebindSendNewCodeRequest();
        if (!TextUtils.isEmpty(black_box)
                && !TextUtils.isEmpty(validate_token)) {
            SliderCheckInfo sliderCheckInfo = new SliderCheckInfo();
            sliderCheckInfo.black_box = black_box;
            sliderCheckInfo.validate_token = validate_token;
            request.slider_check_info = sliderCheckInfo;
        }
        request.vcode = "";
        request.phone = phone;
        request.uid = uid;
        request.area_code = area_code;
        // force is sent as given; this class gives no meaning to its values.
        request.force = force;
        request.seq_id = seqId;
        request.request_token = request_token;
        return RxRequests.fetchBatch(request, SendCodeResult.class);
    }
}
