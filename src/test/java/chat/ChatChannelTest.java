package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import channel.ImChannel;

import core.ImCoreProvider;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The IM channel "" from the Dart side: ChatMessageHandler → GroupClient → MessageManager → the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatChannelTest extends ImChannel {

    @Before
    public void setUp() throws Exception {
        // the manager outlives each test's app: a sync a former test left running would hold the next ones back
        ImCoreProvider.getInstance().messageManager.messageSyncState = 1;
        ImCoreProvider.getInstance().messageManager.statusSyncState = 1;
        start();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> message(Map<String, Object> result) {
        return (Map<String, Object>) ((Map<String, Object>) result.get("data")).get("message");
    }

    /**
     * Reply numbers may come back as Integer or Long, so they are compared as long.
     */
    private static long num(Object value) {
        return ((Number) value).longValue();
    }

    /** The send callback of that tag once the stand-in has taken the message (it has a msg_id). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> confirmed(long tag) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            for (DartExecutor.Event event : dart.events()) {
                Map<String, Object> result = (Map<String, Object>) event.arguments;
                if ("moon_sendMsgCallback".equals(event.method)
                        && num(((Map<String, Object>) result.get("data")).get("message_tag")) == tag
                        && num(message(result).get("msg_id")) != 0) {
                    return result;
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("message " + tag + " not sent: " + dart.events());
    }

    private void sendText(long target, String text, long tag) throws InterruptedException {
        assertEquals(0, num(call("moon_sendPrivateTextMessage", args("target_id", target, "content", text, "message_tag", tag)).get("code")));
        confirmed(tag);
    }

    @Test
    public void imageIsUploadedThenSentAndStoredOnBothSides() throws Exception {
        login(1101);
        File image = File.createTempFile("photo", ".png");
        // Copies the example image to a fresh temp file and sends that path.
        Files.write(image.toPath(), Files.readAllBytes(new File("examples/chat-photo.png").toPath()));
        call("moon_sendPrivateImageMessage", args("target_id", 2101L, "file_uri", image.getPath(), "message_tag", 1));
        Map<String, Object> sent = confirmed(1);
        Map<String, Object> content = (Map<String, Object>) message(sent).get("content");
        assertTrue(((String) content.get("content")).startsWith(backend.url("MOONCAT_FILE")));
        assertEquals(4, num(content.get("width")));
        // Exactly one message is stored for the 1101 and 2101 conversation of type 1.
        assertEquals(1, ((List<?>) backend.state.get("im/1/1101-2101/msgs")).size());

        Map<String, Object> page = (Map<String, Object>) call("moon_getChatMessageList", args("target_id", 2101L, "conversation_type", 1)).get("data");
        // The newest entry of the first page is the message just sent.
        assertEquals(num(message(sent).get("msg_id")), num(((Map<String, Object>) ((List<?>) page.get("message_list")).get(0)).get("msg_id")));
    }

    @Test
    public void sendWithoutTargetFailsWithoutReachingTheStandIn() throws Exception {
        login(1102);
        // No target_id is given, so the send must fail locally.
        call("moon_sendGroupTextMessage", args("content", "nobody", "message_tag", 5));
        Map<String, Object> failed = event("moon_sendMsgCallback", "message_tag", 5);
        // The failure arrives as a callback with code -1001 and message status 2.
        assertEquals(-1001, num(failed.get("code")));
        assertEquals(2, num(message(failed).get("status")));
        assertFalse(backend.state.keySet().stream().anyMatch(k -> k.startsWith("im/2/")));
    }

    @Test
    public void resentMessageKeepsItsSequenceId() throws Exception {
        login(1103);
        call("moon_resendPrivateMsg", args("message", args("type", 1, "target_id", 2103, "conversation_type", 1, "seq_id", 55,
                "content", args("content", "again")), "message_tag", 7));
        for (int i = 0; i < 3000 && backend.state.get("im/1/1103-2103/msgs") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Map<String, Object> stored = (Map<String, Object>) ((List<?>) backend.state.get("im/1/1103-2103/msgs")).get(0);
        // The stored copy carries the seq_id 55 passed in, not a new one.
        assertEquals(55L, stored.get("seq_id"));
    }

    @Test
    public void firstPageAndOlderPageComeFromTheStandIn() throws Exception {
        login(1104);
        // Sends 16 messages with tags 10 to 25.
        for (int i = 0; i < 16; i++) {
            sendText(2104, "m" + i, 10 + i);
        }
        login(2104);
        Map<String, Object> first = (Map<String, Object>) call("moon_getChatMessageList", args("target_id", 1104L, "conversation_type", 1)).get("data");
        // 16 messages split into a first page of 15 and an older page of 1, after which has_more
        // is false.
        assertEquals(15, ((List<?>) first.get("message_list")).size());
        Map<String, Object> older = (Map<String, Object>) call("moon_getChatMessageHistoryList", args("target_id", 1104L, "conversation_type", 1)).get("data");
        assertEquals(1, ((List<?>) older.get("message_list")).size());
        assertEquals(false, older.get("has_more"));
    }

    @Test
    public void openingAConversationBringsItsNewMessagesToTheListener() throws Exception {
        login(1105);
        sendText(2105, "hi", 20);
        // Registering and unregistering the status listener each answer code 0.
        assertEquals(0, num(call("moon_registerMsgStatusListener", args("target_id", 2105L)).get("code")));
        assertEquals(0, num(call("moon_unregisterMsgStatusListener", args()).get("code")));
        login(2105);
        // more new messages than a page: one open brings them all
        for (int i = 0; i < 16; i++) {
            // Tags 21 to 36, so sixteen messages, one more than the 15 a page holds.
            sendText(1105, "hello back " + i, 21 + i);
        }
        login(1105);
        // The listener is registered before the page request so it catches what that request
        // brings in.
        call("moon_registerNewChatMessageListener", args("target_id", 2105L, "conversation_type", 1));
        call("moon_getChatMessageList", args("target_id", 2105L, "conversation_type", 1));
        Map<String, Object> news = event("moon_onNewMessage", "target_id", 2105);
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) news.get("data")).get("message_list");
        // The oldest new message comes first.
        assertEquals("hello back 0", ((Map<String, Object>) list.get(0).get("content")).get("content"));
        int got = 0;
        for (int i = 0; i < 3000 && got < 16; i++) {
            // Counts from zero every round, since the events list keeps every moon_onNewMessage
            // seen so far.
            got = 0;
            for (DartExecutor.Event event : new ArrayList<>(dart.events())) {
                if ("moon_onNewMessage".equals(event.method)) {
                    got += ((List<?>) ((Map<String, Object>) ((Map<String, Object>) event.arguments).get("data")).get("message_list")).size();
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Every one of the 16 messages was delivered, across however many events.
        assertEquals(16, got);
        assertEquals(0, num(call("moon_unRegisterNewChatMessageListener", args()).get("code")));
    }

    @Test
    public void pageIsAnsweredFromTheLocalStoreWhenTheStandInIsDown() throws Exception {
        login(1106);
        sendText(2106, "kept", 30);
        backend.stop();
        Map<String, Object> page = call("moon_getChatMessageList", args("target_id", 2106L, "conversation_type", 1));
        assertEquals(1, ((List<?>) ((Map<String, Object>) page.get("data")).get("message_list")).size());
    }

    @Test
    public void insertDeleteAndRecall() throws Exception {
        login(1107);
        // Content type 100 with message tag 40, inserted locally.
        call("moon_insertMessage", args("target_id", 2107L, "conversation_type", 1, "content", "{}", "content_type", 100, "message_tag", 40));
        assertEquals(100, num(message(event("moon_insertMessageCallback", "message_tag", 40)).get("type")));
        assertFalse(backend.state.containsKey("im/1/1107-2107/msgs"));

        sendText(2107, "first", 41);
        sendText(2107, "second", 42);
        List<Map<String, Object>> stored = (List<Map<String, Object>>) backend.state.get("im/1/1107-2107/msgs");
        long first = (Long) stored.get(0).get("msg_id");
        long second = (Long) stored.get(1).get("msg_id");

        Map<String, Object> recalled = call("moon_recallMessage", args("target_id", 2107L, "conversation_type", 1, "msg_id", first));
        // Recalling the first message answers recall_status 1.
        assertEquals(1, num(((Map<String, Object>) recalled.get("data")).get("recall_status")));
        // An unknown msg_id of 999 is refused with code 1004.
        assertEquals(1004, num(call("moon_recallMessage", args("target_id", 2107L, "conversation_type", 1, "msg_id", 999L)).get("code")));
        // A recall without msg_id fails locally with code -1001.
        assertEquals(-1001, num(call("moon_recallMessage", args("target_id", 2107L, "conversation_type", 1)).get("code")));

        assertEquals(0, num(call("moon_deleteMessage", args("target_id", 2107L, "conversation_type", 1, "msg_id", second,
                "seq_id", stored.get(1).get("seq_id"))).get("code")));
        assertEquals(1, stored.size());
    }
}
