/*
 * Tests the IM conversation and friend methods over the app's channel, using helpers inherited
 * from ImChannel. setUp initialises the client, signs in a, sends a message to a uid that has no
 * account, signs in b, who sends a two messages, then signs a back in to reply once. Each test
 * therefore runs as a with one conversation holding two unread messages from b and another holding
 * one unanswered message.
 */
package conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import channel.ImChannel;

import com.google.gson.JsonObject;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Conversations and friends on the channel "": the handlers → ImClientImpl → ConversationApi → the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationChannelTest extends ImChannel {

    /**
     * User ids of the two accounts; a is the session signed in when the tests run.
     */
    private long a;
    private long b;

    @Before
    public void setUp() throws Exception {
        start();
        // moon_init runs once, before the first login.
        call("moon_init", null);
        a = login("13800000021");
        // a + 1000 belongs to no account, giving a conversation that only a later test deletes.
        send(a + 1000, "to nobody", 1);
        b = login("13800000022");
        send(a, "hello", 2);
        send(a, "there?", 3);
        // Signs a in again so the queries run as a, with b's two messages still unread.
        a = login("13800000021");
        send(b, "hi", 4);
    }

    /** Signs the phone's user in at the account stand-in, then logs the IM session in as that user. */
    private long login(String phone) throws InterruptedException {
        // Creates the account, logs the IM session in with the uid and with sid as token, then
        // checks for a user update for that uid.
        JsonObject user = signUp(phone);
        call("moon_login", args("uid", user.get("uid").getAsLong(), "token", user.get("sid").getAsString()));
        event("moon_onUserUpdate", "uid", user.get("uid").getAsLong());
        return user.get("uid").getAsLong();
    }

    /** Sends a text and waits for the stand-in's answer (the callback with a message id). */
    private void send(long target, String text, int tag) throws InterruptedException {
        // Every send in setUp uses a different tag, because the loop below scans all events so
        // far, earlier ones included.
        call("moon_sendPrivateTextMessage", args("target_id", target, "content", text, "message_tag", tag));
        // Up to 3000 rounds of 20 ms, about 60 s, idling the main looper between them.
        for (int i = 0; i < 3000; i++) {
            // Copied because events may be appended while the loop reads them.
            for (DartExecutor.Event event : new ArrayList<>(dart.events())) {
                Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) event.arguments).get("data");
                Map<?, ?> message = data == null ? null : (Map<?, ?>) data.get("message");
                // Tags are compared as text because the number can arrive as Integer or Long; a
                // zero msg_id means the message is not yet confirmed.
                if (message != null && String.valueOf(tag).equals(String.valueOf(data.get("message_tag")))
                        && ((Number) message.get("msg_id")).longValue() != 0) {
                    return;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("not sent: " + text);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> conversationWith(long target) throws InterruptedException {
        // Queries the list on every call, so each result reflects the latest changes; null when no
        // conversation has that target.
        for (Object c : (List<Object>) data("moon_queryConversationList", null).get("conversation_list")) {
            if (((Number) ((Map<String, Object>) c).get("target_id")).longValue() == target) {
                return (Map<String, Object>) c;
            }
        }
        return null;
    }

    private static int num(Map<String, Object> map, String key) {
        // Accepts Integer or Long values.
        return ((Number) map.get(key)).intValue();
    }

    @Test
    public void conversationsListReadTopUnreadClearDelete() throws Exception {
        // The two messages b sent to a.
        assertEquals(2, num(data("moon_queryUnreadCount", null), "total_unread_count"));
        assertEquals(2, num(conversationWith(b), "unread_count"));
        // 整数到 Dart 仍是整数，消息里的也是
        assertEquals(Long.class, ((Map<?, ?>) conversationWith(b).get("last_msg")).get("msg_id").getClass());
        // Registered before the changes so the property update event below is produced.
        call("moon_registerConversationPropertyUpdateListener", null);
        data("moon_markConversationRead", args("target_id", b, "conversation_type", 1));
        data("moon_updateConversation", args("target_id", b, "conversation_type", 1, "top_sign", 1, "undisturbed_sign", 1));
        Map<String, Object> top = conversationWith(b);
        assertEquals(0, num(top, "unread_count"));
        assertEquals(1, num(top, "top_sign"));
        assertEquals(1, num(top, "undisturbed_sign"));
        assertNotNull(event("moon_onConversationPropertyUpdate", "conversation_list", Arrays.asList(top)));

        // Clearing messages leaves the conversation but removes its last message.
        data("moon_clearConversationMessages", args("target_id", b, "conversation_type", 1));
        assertNull(conversationWith(b).get("last_msg"));
        data("moon_clearConversationAllUnread", null);
        assertEquals(0, num(data("moon_queryUnreadCount", null), "total_unread_count"));
        data("moon_deleteConversation", args("target_id", a + 1000, "conversation_type", 1));
        assertNull(conversationWith(a + 1000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void friendsBlacklistProfileAndStatus() throws Exception {
        List<Object> friends = (List<Object>) data("moon_queryFriendsList", null).get("users");
        assertEquals(b, ((Number) ((Map<String, Object>) friends.get(0)).get("uid")).longValue());
        // Puts b on a's blacklist directly in backend state; b then drops from the friends list
        // and is the single blacklist entry.
        backend.state.put("im/blacklist/" + a, Arrays.asList(b));
        assertTrue(((List<Object>) data("moon_queryFriendsList", null).get("users")).isEmpty());
        assertEquals(1, ((List<Object>) data("moon_queryBlacklist", null).get("users")).size());
        Map<String, Object> profile = (Map<String, Object>) data("moon_queryUserProfile", args("uid", b)).get("user");
        assertEquals("user" + b, profile.get("nick"));
        assertEquals(1, num(data("moon_queryUserStatus", args("uid", b)), "status"));
        // uid 1 belongs to no account and gets code 606 instead of a profile.
        assertEquals(606, num(call("moon_queryUserProfile", args("uid", 1L)), "code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void conversationOfAnUnknownTargetIsLeftOutAnInvalidOneRefused() throws Exception {
        Map<String, Object> known = args("target_id", b, "conversation_type", 1);
        Map<String, Object> unknown = args("target_id", 424242L, "conversation_type", 1);
        // Of one known and one unknown target, only the known conversation comes back.
        List<Object> found = (List<Object>) data("moon_queryConversationSummary",
                args("target_infos", Arrays.asList(known, unknown))).get("conversation_list");
        assertEquals(1, found.size());
        Map<String, Object> invalid = args("target_id", 0L, "conversation_type", 1);
        // target_id 0 refuses the whole query with code 1001.
        assertEquals(1001, num(call("moon_queryConversationSummary", args("target_infos", Arrays.asList(invalid))), "code"));
    }
}
