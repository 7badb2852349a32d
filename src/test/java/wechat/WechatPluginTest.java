/*
 * Drives the WeChat methods of MainActivity's Flutter engine through its DartExecutor on the
 * "moon_user_wx" channel. WeChatApp controls whether WeChat counts as installed, exchanges login
 * codes, and sends WeChat answers that open the app's entry pages; runEntryPages builds those
 * pages so each answer reaches the plugin. Every test starts with a backend, no cached login,
 * AccountApi.lastRequestTime at -1, WeChat installed, and WeChat registered with appId "wx-app-1".
 * Results are maps with a code and, on success, data.
 */
package wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountApi;
import app.account.UserManager;

import backend.Backend;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zalsator.mooncat.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WechatPluginTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserManager.getInstance().getSessionStore().clearLoginCache();
        // Set to -1 here, and again before each later account request in these tests.
        AccountApi.lastRequestTime = -1;
        WeChatApp.setInstalled(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        dart = main.get().getFlutterEngine().getDartExecutor();
        // Registration with appId "wx-app-1" must succeed before any test runs.
        assertEquals(true, call("moon_registerWechat", Map.of("appId", "wx-app-1")).result);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void installedAsTheWeChatAppIs() throws Exception {
        assertEquals(true, call("moon_isWechatAppInstalled", null).result);
        WeChatApp.setInstalled(false);
        assertEquals(false, call("moon_isWechatAppInstalled", null).result);
    }

    @Test
    public void fetchedCodeComesBackThroughTheEntryPage() throws Exception {
        String code = (String) data(call("moon_fetchWechatCode", null)).get("code");
        // The code exchanges once for the open id tied to the registered appId; a second exchange
        // gives null.
        assertEquals("openid-wx-app-1", WeChatApp.exchangeCode(code));
        assertNull(WeChatApp.exchangeCode(code));
    }

    @Test
    public void loginWithWechatReturnsTheUserAndSignsIn() throws Exception {
        Map<String, Object> user = data(call("moon_loginWithWechat", Map.of("scope", "snsapi_userinfo")));
        assertEquals(UserManager.getInstance().getUid(), ((Number) user.get("uid")).longValue());
        assertTrue(UserManager.getInstance().isLogin());
        // After the login, the account reads as bound to WeChat.
        assertEquals(true, call("moon_isWechatBind", null).result);
    }

    @Test
    public void loginWithoutWeChatFails() throws Exception {
        WeChatApp.setInstalled(false);
        // With WeChat not installed, the login fails with code -1 and no user is signed in.
        assertEquals(-1, result(call("moon_loginWithWechat", Map.of("scope", "snsapi_userinfo"))).get("code"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void bindCheckUnbindAndUnbindForTheSignedInUser() throws Exception {
        // Before any login, binding is refused with 601.
        assertEquals(601, result(call("moon_wechatBind", null)).get("code"));
        AccountApi.lastRequestTime = -1;
        Map<String, Object> user = data(call("moon_loginWithWechat", Map.of("scope", "snsapi_userinfo")));
        Map<String, Object> uidSid = new HashMap<>();
        uidSid.put("uid", String.valueOf(user.get("uid")));
        uidSid.put("", user.get("sid"));
        // Hands the signed-in uid and sid to the "moon_atom" channel, so the later bind calls run
        // for this user.
        dart.call("moon_atom", "setMoonUidSid", uidSid);

        AccountApi.lastRequestTime = -1;
        // Now the bind succeeds, unbinding is reported as not allowed, and the unbind call answers
        // 607.
        assertEquals(0, result(call("moon_wechatBind", null)).get("code"));
        assertEquals(false, data(call("moon_canUnbindWechat", null)).get("canUnbind"));
        AccountApi.lastRequestTime = -1;
        assertEquals(607, result(call("moon_unbindWithWechat", null)).get("code"));
    }

    @Test
    public void responsesReachDartByTypeUntilDetached() throws Exception {
        // Once registerWXResp succeeds, each answer type reaches Dart under its own method name.
        assertEquals(true, call("registerWXResp", null).result);
        WeChatApp.respond(RuntimeEnvironment.getApplication(), ConstantsAPI.COMMAND_PAY_BY_WX,
                Map.of("errCode", BaseResp.ErrCode.ERR_OK, "prepayId", "p-1"));
        runEntryPages();
        WeChatApp.respond(RuntimeEnvironment.getApplication(), ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE,
                Map.of("templateID", "t-1", "scene", 3));
        runEntryPages();
        List<DartExecutor.Event> events = dart.events();
        assertEquals("onPayResponse", events.get(0).method);
        assertEquals("p-1", ((Map<?, ?>) events.get(0).arguments).get("prepayId"));
        assertEquals("onSubscribeMsgResp", events.get(1).method);
        // The subscribe answer's templateID arrives under the key templateId.
        assertEquals("t-1", ((Map<?, ?>) events.get(1).arguments).get("templateId"));

        // After MainActivity is destroyed, a further answer is no longer passed on, so the event
        // count stays at 2.
        main.pause().stop().destroy();
        WeChatApp.respond(RuntimeEnvironment.getApplication(), ConstantsAPI.COMMAND_PAY_BY_WX,
                Map.of("errCode", BaseResp.ErrCode.ERR_USER_CANCEL));
        runEntryPages();
        assertEquals(2, dart.events().size());
    }

    /** A Dart call, while the app runs: WeChat's answers open the entry pages. */
    private DartExecutor.Reply call(String method, Object args) throws Exception {
        // Polls up to 3000 rounds of 20 ms, running entry pages each round, because the reply may
        // only complete once an entry page has handled WeChat's answer.
        DartExecutor.Reply reply = dart.call("moon_user_wx", method, args);
        for (int i = 0; i < 3000 && !reply.isDone(); i++) {
            Thread.sleep(20);
            runEntryPages();
        }
        assertTrue(reply.isDone());
        return reply;
    }

    @SuppressWarnings("unchecked")
    private void runEntryPages() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next;
        // Builds and sets up every activity started since the last round, using the class named in
        // its intent, until none is left; an activity started during a setup is picked up by the
        // same loop.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(DartExecutor.Reply reply) {
        return (Map<String, Object>) reply.result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(DartExecutor.Reply reply) {
        // Asserts code 0 and a non-null data map before returning the data.
        assertEquals(0, result(reply).get("code"));
        assertNotNull(result(reply).get("data"));
        return (Map<String, Object>) result(reply).get("data");
    }
}
