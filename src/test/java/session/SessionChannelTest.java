package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.account.AccountApi;
import app.holder.ValueHolder;

import backend.Backend;

import chat.dao.MessageRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalsator.mooncat.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The IM session on the channel "": AccountMethodHandler → ImCoreProvider → the account stand-in's session check. */
@RunWith(RobolectricTestRunner.class)
public class SessionChannelTest {

    private Backend backend;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        call("moon_init", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T> T poll(AtomicReference<T> value) throws InterruptedException {
        for (int i = 0; i < 250 && value.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(value.get());
        return value.get();
    }

    /** A user the account stand-in signs in by phone code: {uid, sid, ...}. */
    private JsonObject signUp(String phone) throws InterruptedException {
        AtomicReference<ValueHolder<?>> sent = new AtomicReference<>();
        AccountApi.sendPhoneCode(phone, "86", null, null, "t").w(sent::set, e -> { });
        String requestId = ((verifycode.SendCodeResult) poll(sent).getData()).request_id;
        AtomicReference<ValueHolder<JsonElement>> login = new AtomicReference<>();
        AccountApi.phoneLogin(phone, (String) backend.state.get("sms/" + phone), requestId, "t").w(login::set, e -> { });
        return poll(login).getData().getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, Map<String, Object> arguments) throws InterruptedException {
        DartExecutor.Reply reply = dart.call("", method, arguments);
        for (int i = 0; i < 250 && !reply.isDone(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("success", reply.kind);
        return (Map<String, Object>) reply.result;
    }

    private Map<String, Object> login(Object uid, String token) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        args.put("token", token);
        return call("moon_login", args);
    }

    /** The first event of that method whose data has the key with the value. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> event(String method, String key, Object value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (DartExecutor.Event event : dart.events()) {
                Map<String, Object> result = (Map<String, Object>) event.arguments;
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (method.equals(event.method) && data != null && String.valueOf(value).equals(String.valueOf(data.get(key)))) {
                    return result;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no " + method + " with " + key + "=" + value + " in " + dart.events());
    }

    @Test
    public void loginConnectSendUnderThatUserLogout() throws Exception {
        JsonObject user = signUp("13800000011");
        long uid = user.get("uid").getAsLong();
        login(uid, user.get("sid").getAsString());
        event("moon_onUserUpdate", "uid", uid);
        call("moon_connect", null);
        event("moon_onConnectionStatus", "status", "connected");

        Map<String, Object> send = new HashMap<>();
        send.put("target_id", 2002);
        send.put("content", "hi");
        send.put("message_tag", 1);
        call("moon_sendPrivateTextMessage", send);
        Map<String, Object> sent = event("moon_sendMsgCallback", "message_tag", 1);
        Map<?, ?> sender = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) sent.get("data")).get("message")).get("sender_info");
        assertEquals(uid, ((Number) sender.get("uid")).longValue());

        call("moon_logout", null);
        event("moon_onConnectionStatus", "status", "logged_out");
        assertEquals(0L, MessageRepository.hostUid());
    }

    @Test
    public void tokenTheAccountServiceDidNotIssueIsRefused() throws Exception {
        long uid = signUp("13800000012").get("uid").getAsLong();
        call("moon_logout", null);
        login(uid, "forged");
        Map<String, Object> refused = event("moon_onConnectionStatus", "status", "login_failed");
        assertEquals(601, ((Number) refused.get("code")).intValue());
        assertEquals(0L, MessageRepository.hostUid());
    }

    @Test
    public void connectBeforeLoginFails() throws Exception {
        call("moon_logout", null);
        call("moon_connect", null);
        assertEquals(-1, ((Number) event("moon_onConnectionStatus", "status", "disconnected").get("code")).intValue());
    }
}
