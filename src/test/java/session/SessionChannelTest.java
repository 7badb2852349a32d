/*
 * Drives the IM session methods through a method channel inherited from ImChannel, whose start,
 * call, event, signUp, args and backend helpers these tests use. Each test issues calls such as
 * moon_login, moon_connect and moon_logout and reads the event maps that come back. The channel is
 * started and moon_init is called before every test, so a session may already exist; tests that
 * need none call moon_logout first. Who is signed in is checked in two places that outlive a test:
 * MessageRepository.hostUid and the backend state entry "gateway/login".
 */
package session;

import static org.junit.Assert.assertEquals;

import chat.dao.MessageRepository;

import channel.ImChannel;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import manager.ConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The IM session on the channel "": AccountMethodHandler → ImCoreProvider → the account stand-in's session check. */
@RunWith(RobolectricTestRunner.class)
public class SessionChannelTest extends ImChannel {

    @Before
    public void setUp() throws Exception {
        start();
        call("moon_init", null);
    }

    /**
     * Packs uid and token into the moon_login argument map and returns the call's result as is;
     * uid is an Object, so callers can pass the long from signUp or any other value.
     */
    private Map<String, Object> login(Object uid, String token) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        args.put("token", token);
        return call("moon_login", args);
    }

    @Test
    public void loginConnectSendUnderThatUserLogout() throws Exception {
        // signUp gives the uid, and the sid that serves as this user's login token.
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
        // The callback is matched by message_tag 1, the tag given to the send above; its
        // data.message.sender_info is read below.
        Map<String, Object> sent = event("moon_sendMsgCallback", "message_tag", 1);
        Map<?, ?> sender = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) sent.get("data")).get("message")).get("sender_info");
        assertEquals(uid, ((Number) sender.get("uid")).longValue());

        call("moon_logout", null);
        event("moon_onConnectionStatus", "status", "logged_out");
        // Logging out resets the host uid to 0.
        assertEquals(0L, MessageRepository.hostUid());
    }

    @Test
    public void aLoginAsAnotherUserAndAnUpdateLogTheOpenLinkInAsTheCurrentUser() throws Exception {
        // Logs out whatever session setUp left, so the first login below starts clean. The second
        // login switches users, and moon_updateLoginInfo switches back, after which the gateway
        // must see the first user log in again on the open link.
        call("moon_logout", null);
        JsonObject first = signUp("13800000013");
        login(first.get("uid").getAsLong(), first.get("sid").getAsString());
        gatewayLogin(first.get("uid").getAsLong());
        JsonObject second = signUp("13800000014");
        login(second.get("uid").getAsLong(), second.get("sid").getAsString());
        gatewayLogin(second.get("uid").getAsLong());
        call("moon_updateLoginInfo", args("uid", first.get("uid").getAsLong(), "token", first.get("sid").getAsString()));
        gatewayLogin(first.get("uid").getAsLong());
    }

    /** Waits until the gateway's latest login on the link is this user and the app has the link up. */
    private void gatewayLogin(long uid) throws InterruptedException {
        // Polls up to 3000 times at 20 ms, about 60 s, until both conditions hold. Long.valueOf
        // keeps the comparison boxed, so it only matches a Long value. Idling the main looper lets
        // posted connection work run.
        for (int i = 0; i < 3000 && !(Long.valueOf(uid).equals(backend.state.get("gateway/login"))
                && ConnectionManager.getInstance().getClient().isAlive()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // On timeout this fails and shows the last uid the gateway saw.
        assertEquals(uid, backend.state.get("gateway/login"));
    }

    @Test
    public void tokenTheAccountServiceDidNotIssueIsRefused() throws Exception {
        long uid = signUp("13800000012").get("uid").getAsLong();
        call("moon_logout", null);
        // signUp never issued "forged", so the login is refused with code 601 and no host uid is
        // set.
        login(uid, "forged");
        Map<String, Object> refused = event("moon_onConnectionStatus", "status", "login_failed");
        assertEquals(601, ((Number) refused.get("code")).intValue());
        assertEquals(0L, MessageRepository.hostUid());
    }

    @Test
    public void connectBeforeLoginFails() throws Exception {
        call("moon_logout", null);
        call("moon_connect", null);
        // With no logged-in user, connect reports disconnected with code -1.
        assertEquals(-1, ((Number) event("moon_onConnectionStatus", "status", "disconnected").get("code")).intValue());
    }
}
