/*
 * Runs AccountApi end to end under Robolectric against a Backend started for each test; Backend
 * records sent SMS codes and carrier tokens in its state map. Each test drives a full account flow
 * through AccountApi's Observables and checks both reply codes and UserManager's login state.
 * await subscribes, then polls while idling the main looper, so replies delivered on the main
 * thread arrive. signIn copies uid and sid into AppRuntime, so later calls carry the session.
 * Codes asserted: 601 without a session, 602 for bad input, 603 for a wrong code, token or uid,
 * 604 for a wrong password, 607 for a refused unbind, and -10000 for the throttle.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.account.AccountApi;
import app.account.UserManager;
import app.holder.ValueHolder;
import app.listener.ResponseListener;

import authinfo.OneClickBindInfo;
import authinfo.ThirdBindInfo;
import authinfo.ThirdLoginInfo;

import backend.Backend;

import checkinfo.ShanyanInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import response.ResponseMeta;

import runtime.AppRuntime;

import rx.Observable;

import userdata.BindResult;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private Backend backend;

    /**
     * Each test starts logged out and with AccountApi's last request time cleared, so neither a
     * session nor the request throttle carries over between tests.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserManager.getInstance().getSessionStore().clearLoginCache();
        AccountApi.lastRequestTime = -1;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void phoneCodeLoginThenProfileSessionAndLogout() throws Exception {
        String requestId = await(AccountApi.sendPhoneCode("13800000001", "86", null, null, "t")).getData().request_id;
        // A code that differs from the one sent is refused with 603 and leaves the user logged
        // out.
        ValueHolder<JsonElement> wrong = await(AccountApi.phoneLogin("13800000001", "000000x", requestId, "t"));
        assertEquals(603, wrong.getCode());
        assertFalse(UserManager.getInstance().isLogin());

        JsonObject user = signIn(await(AccountApi.phoneLogin("13800000001", code("13800000001"), requestId, "t")));
        long uid = user.get("uid").getAsLong();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(uid, UserManager.getInstance().getUid());

        assertEquals("user" + uid, await(AccountApi.getUserProfile(uid)).getData().getAsJsonObject().get("nick").getAsString());
        // The update sends nick, age and a uid of 1; the reply keeps only nick and still carries
        // the signed-in uid, so age is dropped and uid can't be changed this way.
        JsonObject updated = await(AccountApi.updateProfile("{\"nick\":\"Moon\",\"age\":30,\"uid\":1}")).getData().getAsJsonObject();
        assertEquals("Moon", updated.get("nick").getAsString());
        assertFalse(updated.has("age"));
        assertEquals(uid, updated.get("uid").getAsLong());
        assertTrue(await(AccountApi.checkSession()).isSuccess());

        AtomicReference<String> loggedOut = new AtomicReference<>();
        AccountApi.logout(new ResponseListener() {
            public void onSuccess(ResponseMeta body) {
                loggedOut.set("ok");
            }

            public void onFailure(int status, String message, ResponseMeta body) {
                loggedOut.set(message);
            }
        });
        // logout reports through a listener rather than an Observable, so poll waits on the
        // reference directly.
        assertEquals("ok", poll(loggedOut));
        assertFalse(UserManager.getInstance().isLogin());
        // After logout the session is gone on the server too, so checkSession gets 601.
        assertEquals(601, await(AccountApi.checkSession()).getCode());
    }

    @Test
    public void passwordSetThenPasswordLoginAndWrongPasswordRefused() throws Exception {
        String loginId = await(AccountApi.sendPhoneCode("13800000002", "86", null, null, "t")).getData().request_id;
        signIn(await(AccountApi.phoneLogin("13800000002", code("13800000002"), loginId, "t")));
        assertTrue(await(AccountApi.checkAccountStatus("phone", "13800000002", "86", "login", null)).getText()
                .contains("\"has_password\":false"));

        String requestId = await(AccountApi.sendPasswordSetCode("phone", "13800000002", "86", null)).getData().request_id;
        // setPassword needs the token returned by checkPasswordSetCode; a made-up token gets 603.
        assertEquals(603, await(AccountApi.setPassword("phone", "13800000002", "no-token", "secret1")).getCode());
        String token = await(AccountApi.checkPasswordSetCode("phone", "13800000002", code("13800000002"), requestId))
                .getData().token;
        assertTrue(await(AccountApi.setPassword("phone", "13800000002", token, "secret1")).isSuccess());

        // Clearing the login cache means the password logins below must create the session
        // themselves.
        UserManager.getInstance().getSessionStore().clearLoginCache();
        assertEquals(604, await(AccountApi.loginWithPassword("phone", "13800000002", "secret2", "86", null)).getCode());
        assertTrue(await(AccountApi.loginWithPassword("phone", "13800000002", "secret1", "86", null)).isSuccess());
        assertTrue(UserManager.getInstance().isLogin());
        // A phone number containing letters is refused as bad input with 602.
        assertEquals(602, await(AccountApi.sendPhoneCode("12ab", "86", null, null, "t")).getCode());
    }

    @Test
    public void visitorBindsPhoneOneClickThenRebindsAndLogsOff() throws Exception {
        JsonObject visitor = signIn(await(AccountApi.visitorLogin(1)));
        // Makes Backend resolve carrier token tok-1 to this phone number for the one-click calls.
        backend.state.put("carrier/tok-1", "13900000001");
        OneClickBindInfo oneClick = new OneClickBindInfo();
        oneClick.platform = "shanyan";
        oneClick.shanyanInfo = new ShanyanInfo();
        oneClick.shanyanInfo.token = "tok-1";
        assertTrue(await(AccountApi.bindPhoneOneClick(oneClick)).isSuccess());
        // One-click login with the same token finds the visitor's uid, showing that the bind
        // attached the phone to that account.
        assertEquals(visitor.get("uid"), await(AccountApi.phoneOneClickLogin("app", "tok-1")).getData()
                .getAsJsonObject().get("uid"));
        assertEquals(602, await(AccountApi.phoneOneClickLogin("app", "tok-none")).getCode());

        long uid = visitor.get("uid").getAsLong();
        String cur = await(AccountApi.sendRebindCurCode("86", "13900000001", uid, null, null, "t")).getData().request_id;
        // The seqId from checking the current phone's code authorises sending a code to the new
        // phone; a wrong seqId such as "x" gets 603.
        String seq = await(AccountApi.checkRebindCurCode(uid, code("13900000001"), cur, "13900000001")).getData().seqId;
        assertEquals(603, await(AccountApi.sendRebindNewCode("86", "13900000002", uid, 0, "x", null, null, "t")).getCode());
        String next = await(AccountApi.sendRebindNewCode("86", "13900000002", uid, 0, seq, null, null, "t")).getData().request_id;
        assertTrue(await(AccountApi.checkRebindNewCode(uid, code("13900000002"), next, "13900000002")).isSuccess());
        assertTrue(await(AccountApi.checkAccountStatus("phone", "13900000002", "86", "login", null)).getText()
                .contains("\"registered\":true"));

        // logoff removes the account: the session ends and the rebound phone is no longer
        // registered.
        assertTrue(await(AccountApi.logoff()).isSuccess());
        assertEquals(601, await(AccountApi.checkSession()).getCode());
        assertTrue(await(AccountApi.checkAccountStatus("phone", "13900000002", "86", "login", null)).getText()
                .contains("\"registered\":false"));
    }

    @Test
    public void phoneBindCodeIsCheckedForTheSignedInUser() throws Exception {
        // Sending a bind code needs a session, so before signIn the reply is 601.
        assertEquals(601, await(AccountApi.sendBindCode("13700000001", "86", null, null, "t")).getCode());
        long uid = signIn(await(AccountApi.visitorLogin(1))).get("uid").getAsLong();
        String requestId = await(AccountApi.sendBindCode("13700000001", "86", "box", "v", "t")).getData().request_id;
        // The check carries a uid, and one other than the signed-in user's gets 603.
        assertEquals(603, await(AccountApi.checkBindCode("13700000001", code("13700000001"), requestId, uid + 1)).getCode());
        requestId = await(AccountApi.sendBindCode("13700000001", "86", "box", "v", "t")).getData().request_id;
        assertTrue(await(AccountApi.checkBindCode("13700000001", code("13700000001"), requestId, uid)).isSuccess());
        assertTrue(await(AccountApi.checkAccountStatus("phone", "13700000001", "86", "login", null)).getText()
                .contains("\"registered\":true"));
    }

    @Test
    public void thirdPartyLoginBindUnbindAndTheSharedThrottle() throws Exception {
        ThirdLoginInfo login = new ThirdLoginInfo();
        login.platform = "wechat";
        login.openId = "wx-open-1";
        login.nickName = "Wei";
        JsonObject user = signIn(await(AccountApi.thirdPartLogin(login)));
        assertEquals("Wei", user.get("nick").getAsString());

        ThirdBindInfo wechat = new ThirdBindInfo();
        wechat.platform = "wechat";
        // With WeChat as the only login, unbinding it is not allowed, which is why the unbind
        // below gets 607.
        assertTrue(await(AccountApi.checkUnbind("wechat")).getText().contains("\"can_unbind\":false"));
        // Sleeping 510 ms between requests keeps each one clear of the shared throttle, as the
        // successful calls after each sleep show.
        Thread.sleep(510);
        assertEquals(607, await(AccountApi.unbindAccount(wechat)).getCode());

        Thread.sleep(510);
        ThirdBindInfo qq = new ThirdBindInfo();
        qq.platform = "qq";
        qq.openId = "qq-open-1";
        // Calling bindThirdParty already counts toward the throttle, so the unbind awaited right
        // after it is refused with -10000 and that message, while the bind itself still succeeds.
        Observable<ValueHolder<BindResult>> bind = AccountApi.bindThirdParty(qq);
        ValueHolder<BindResult> throttled = await(AccountApi.unbindAccount(wechat));
        assertEquals(-10000, throttled.getCode());
        assertEquals("短时间内收到多次请求", throttled.getErrorMessage());
        assertTrue(await(bind).isSuccess());

        Thread.sleep(510);
        // Once QQ is bound, WeChat is no longer the only login and can be unbound.
        assertTrue(await(AccountApi.unbindAccount(wechat)).isSuccess());
        Thread.sleep(510);
        // With WeChat unbound, the same openId logs in as a new user with a different uid.
        assertNotEquals(user.get("uid"), await(AccountApi.thirdPartLogin(login)).getData().getAsJsonObject().get("uid"));
    }

    /** The code the stand-in last sent to the phone. */
    private String code(String phone) {
        // Reads the code Backend stored under the key "sms/" plus the phone; null if none was
        // sent.
        return (String) backend.state.get("sms/" + phone);
    }

    /** A login's user; its uid and sid go into the common parameters, as the Dart side's setMoonUidSid does. */
    private JsonObject signIn(ValueHolder<JsonElement> login) {
        // Fails the test with the server's error message when login failed; otherwise applies uid
        // and sid to AppRuntime before returning the user object.
        assertTrue(login.getErrorMessage(), login.isSuccess());
        JsonObject user = login.getData().getAsJsonObject();
        AppRuntime.getInstance().edit().setUidSid(user.get("uid").getAsString(), user.get("sid").getAsString()).apply();
        return user;
    }

    /**
     * Errors are ignored in subscribe, so a failed Observable leaves the reference null and poll
     * fails once its time limit runs out.
     */
    static <T> ValueHolder<T> await(Observable<ValueHolder<T>> request) throws InterruptedException {
        AtomicReference<ValueHolder<T>> result = new AtomicReference<>();
        request.subscribe(result::set, e -> { });
        return poll(result);
    }

    /** Lets the main looper run until the value arrives. */
    static <T> T poll(AtomicReference<T> value) throws InterruptedException {
        // Up to 3000 rounds of 20 ms, about 60 seconds, each idling the main looper so callbacks
        // posted to the main thread run.
        for (int i = 0; i < 3000 && value.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(value.get());
        return value.get();
    }
}
