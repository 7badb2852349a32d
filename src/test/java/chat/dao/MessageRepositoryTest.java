/*
 * Exercises the MessageRepository singleton and its ChatDao against the local store, reading each
 * observable result with toBlocking().single(). Rows are kept apart by host uid, target id and
 * conversation type. Where inserts take no host argument, the test first sets the logged-in uid in
 * AppRuntime and then queries by that uid. A local message later confirmed by the server must
 * collapse into one row, pages come newest first with a cursor for older ones, unread counts
 * reset, and deleting one host's data leaves another host's rows.
 */
package chat.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import entity.ChatMessage;
import entity.Conversation;
import entity.MessageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runtime.AppRuntime;

@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    /**
     * The repository is shared by all tests; each test uses its own host uids and target ids so
     * rows do not mix.
     */
    private final MessageRepository repo = MessageRepository.getInstance();

    /** A message as the server writes it (the keys ChatMessage.fromJson reads). */
    private static Map<String, Object> message(long target, long msgId, long seq, long version, long time) {
        Map<String, Object> m = new HashMap<>();
        m.put("target_id", target);
        m.put("conversation_type", 1);
        m.put("msg_id", msgId);
        m.put("seq_id", seq);
        m.put("version_id", version);
        m.put("create_time", time);
        return m;
    }

    private static long num(Object value) {
        return ((Number) value).longValue();
    }

    @Test
    public void localMessageConfirmedByServerLeavesOneRow() {
        AppRuntime.getInstance().edit().setUidSid("101", "s").apply();
        // A local copy with msg_id 0, seq_id 9001, version 0 and status 1.
        Map<String, Object> local = message(500, 0, 9001, 0, 1000);
        local.put("status", 1);
        assertEquals(true, repo.insertChatMessage(local).toBlocking().single());
        assertEquals(9001L, (long) repo.getLatestSequenceId(101, 500, 1).toBlocking().single());

        // The server's copy of the same seq_id 9001, now with msg_id 77, version 3 and status 0.
        Map<String, Object> sent = message(500, 77, 9001, 3, 1000);
        sent.put("status", 0);
        repo.updateMessage(sent);

        List<Map> page = repo.queryMessagePage(Map.class, 101, 500, 1, 0).toBlocking().single();
        // One row only, so the server copy replaced the local one instead of being added beside
        // it.
        assertEquals(1, page.size());
        assertEquals(77L, num(page.get(0).get("msg_id")));
        assertEquals(3L, (long) repo.getMaxVersionId(101, 500, 1).toBlocking().single());
        // The row is found by its new msg_id 77 together with seq_id 9001.
        assertEquals(77L, repo.findMessage(101, 500, 1, 77, 9001).messageId);
    }

    @Test
    public void pagesComeNewestFirstAndTheCursorReachesOlderOnes() {
        AppRuntime.getInstance().edit().setUidSid("102", "s").apply();
        List<ChatMessage> rows = new ArrayList<>();
        // Row v has msg_id 100 + v, seq_id v, version v and time 1000 + v, for v from 1 to 25.
        for (int v = 1; v <= 25; v++) {
            rows.add(ChatMessage.fromJson(new Gson().toJson(message(600, 100 + v, v, v, 1000 + v))));
        }
        // Shuffled, so any order seen comes from the query, not from insertion.
        Collections.shuffle(rows);
        repo.saveMessageEntities(rows).toBlocking().single();

        List<Map> first = repo.queryMessagePage(Map.class, 102, 600, 1, 0).toBlocking().single();
        // Cursor 0 gives the newest 20, versions 25 down to 6.
        assertEquals(20, first.size());
        assertEquals(25L, num(first.get(0).get("version_id")));
        assertEquals(6L, num(first.get(19).get("version_id")));
        // Cursor 6, the oldest version of the first page, gives the five below it, 5 down to 1.
        List<Map> older = repo.queryMessagePage(Map.class, 102, 600, 1, 6).toBlocking().single();
        assertEquals(5, older.size());
        assertEquals(5L, num(older.get(0).get("version_id")));
        assertEquals(1L, num(older.get(4).get("version_id")));
        assertEquals(1L, (long) repo.getMinSequenceId(102, 600, 1).toBlocking().single());
        assertEquals(4, repo.loadMessageIds(102, 600, 1, 5).toBlocking().single().size());
    }

    @Test
    public void readingAConversationResetsItsUnreadCount() {
        // Works on the DAO directly; the host uid is set on the conversation itself.
        ChatDao dao = repo.getDao();
        Conversation conversation = new Conversation();
        conversation.hostUid = 103;
        conversation.targetId = 700;
        conversation.conversationType = 2;
        conversation.unreadCount = 5;
        dao.upsertConversation(conversation);
        assertEquals(5, dao.getUnreadCount(103, 700, 2));

        // Resetting keeps the conversation, as the count of one afterwards shows, and only zeroes
        // its unread count.
        dao.resetUnread(103, 700, 2);
        assertEquals(0, dao.getUnreadCount(103, 700, 2));
        assertEquals(1, dao.getConversations(103).size());
    }

    @Test
    public void deletingAHostsDataLeavesOtherHosts() {
        for (String host : new String[] {"104", "105"}) {
            AppRuntime.getInstance().edit().setUidSid(host, "s").apply();
            // Both hosts store a message with the same target 800 and msg_id 1, so only the host
            // tells the rows apart; seq_id is the host uid.
            repo.insertChatMessage(message(800, 1, Long.parseLong(host), 1, 1)).toBlocking().single();
            MessageStatus status = new MessageStatus();
            status.messageId = Long.parseLong(host);
            status.targetId = 800;
            status.conversationType = 1;
            // The status version 4 is what getSignVersion later returns for the host.
            status.versionId = 4;
            repo.updateStatusList(Collections.singletonList(status)).toBlocking().single();
            Conversation conversation = new Conversation();
            conversation.hostUid = Long.parseLong(host);
            conversation.targetId = 800;
            conversation.conversationType = 1;
            repo.getDao().upsertConversation(conversation);
        }

        repo.getDao().deleteHostData(104);

        assertEquals(0, repo.queryMessagePage(Map.class, 104, 800, 1, 0).toBlocking().single().size());
        assertNull(repo.getDao().getConversation(104, 800, 1));
        // After the delete, host 104 has no status, so its sign version reads 0.
        assertEquals(0L, (long) repo.getSignVersion(104, 800, 1).toBlocking().single());
        // Host 105 keeps its message, conversation and sign version 4.
        assertEquals(1, repo.queryMessagePage(Map.class, 105, 800, 1, 0).toBlocking().single().size());
        assertEquals(1, repo.getDao().getConversations(105).size());
        assertEquals(4L, (long) repo.getSignVersion(105, 800, 1).toBlocking().single());
    }
}
