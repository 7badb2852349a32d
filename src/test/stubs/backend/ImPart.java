// Stand-in for the backend's IM message service (part of Backend): messages per conversation with message ids,
// versions and the client's sequence ids, their status changes (recalls), deletes, and the file upload of voices.
// The caller is the atom parameter uid; a private conversation is shared by its two users, a group's by its members.
// A conversation the caller cleared (ConversationPart) lists only its later messages.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Messages live in lists under im/<type>/<conversation>/msgs, recalls under .../status, and
 * counters in backend.state. Each handler runs under answer, and GatewayPart reads the msgs lists
 * to push and sync.
 */
final class ImPart {
    /**
     * PAGE is the number of entries in each first-screen, history, new-list and status page.
     */
    static final int PAGE = 15;

    private final Backend backend;

    ImPart(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        ImPart im = new ImPart(backend);
        backend.route("IMCENTER_MESSAGE_V2_SEND", (exchange, body) -> im.answer(exchange, body, im::send));
        backend.route("IMCENTER_MESSAGE_V2_FIRST_SCREEN", (exchange, body) -> im.answer(exchange, body, im::firstScreen));
        backend.route("IMCENTER_MESSAGE_V2_HISTORY_LIST", (exchange, body) -> im.answer(exchange, body, im::history));
        backend.route("IMCENTER_MESSAGE_V2_NEW_LIST", (exchange, body) -> im.answer(exchange, body, im::newList));
        backend.route("IMCENTER_MESSAGE_V2_MSG_STATUS_LIST", (exchange, body) -> im.answer(exchange, body, im::statuses));
        backend.route("IMCENTER_MESSAGE_V2_WITHDRAW", (exchange, body) -> im.answer(exchange, body, im::withdraw));
        backend.route("IMCENTER_MESSAGE_V2_DELETE_MSG", (exchange, body) -> im.answer(exchange, body, im::delete));
        backend.route("MOONCAT_FILE_UPLOAD", (exchange, body) -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = type == null || !type.contains("boundary=") ? null
                    : FilePart.filePart(body, type.substring(type.indexOf("boundary=") + 9));
            // The counter advances even when no file part is found, so a failed upload still uses
            // up a number.
            String name = "file-" + im.next("im/file") + ".bin";
            if (file != null) {
                backend.state.put("file/" + name, file);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("name", name);
            info.put("url", backend.url("MOONCAT_FILE") + "/" + name);
            Backend.json(exchange, FilePart.envelope(file == null ? 400 : 0, file == null ? "no file" : "",
                    file == null ? null : info));
        });
    }

    interface Call {
        /**
         * The returned value becomes the envelope's data.
         */
        Object run(long uid, JsonObject request);
    }

    /** A reply of data, or an error given as {"dm_error": code, "error_msg": text} thrown as Refusal. */
    void answer(HttpExchange exchange, byte[] body, Call call) throws java.io.IOException {
        // Gson returns null for an empty body, and that null is replaced by an empty JsonObject
        // below.
        JsonObject request = Backend.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String query = exchange.getRequestURI().getQuery();
        long uid = 0L;
        // The caller is the uid query parameter, so "a=1&uid=42" gives 42. Without it the caller
        // is 0.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("uid=")) {
                uid = Long.parseLong(pair.substring(4));
            }
        }
        Object data;
        // Holding the backend.state monitor serializes every handler with each other and with the
        // gateway's push and sync scans.
        synchronized (backend.state) {
            try {
                data = call.run(uid, request == null ? new JsonObject() : request);
            } catch (Refusal e) {
                Backend.json(exchange, FilePart.envelope(e.code, e.getMessage(), null));
                return;
            }
        }
        Backend.json(exchange, FilePart.envelope(0, "", data));
    }

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    long next(String counter) {
        // Counters start at 1. im/version is shared by messages and recall statuses, so their
        // versions form one rising sequence.
        return ((AtomicLong) backend.state.computeIfAbsent(counter, k -> new AtomicLong())).incrementAndGet();
    }

    /** The conversation's key: a group by its id, a private chat by its two users. */
    String key(long uid, int type, long target) {
        // Only a positive target and type 1 (private) or 2 (group) are accepted.
        if (target <= 0 || (type != 1 && type != 2)) {
            throw new Refusal(1001, "invalid conversation");
        }
        if (type == 2) {
            GroupPart.check(backend.state, uid, target);
        }
        // The smaller uid comes first, so user 7 writing to 3 and user 3 writing to 7 both use
        // im/1/3-7. A group uses im/2/<groupId>.
        return "im/" + type + "/" + (type == 2 ? String.valueOf(target) : Math.min(uid, target) + "-" + Math.max(uid, target));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key, String kind) {
        // A missing list is created and stored, so later adds to it persist.
        return (List<Map<String, Object>>) backend.state.computeIfAbsent(key + "/" + kind, k -> new ArrayList<>());
    }

    /** The conversation's messages the caller has not cleared (ConversationPart keeps the version cleared). */
    private List<Map<String, Object>> msgs(long uid, JsonObject request) {
        int type = (int) num(request, "conversation_type");
        long target = num(request, "target_id");
        List<Map<String, Object>> all = list(key(uid, type, target), "msgs");
        // The settings are keyed by caller, type and the raw target, not by the shared
        // conversation key, so each party clears only their own view.
        Map<?, ?> settings = (Map<?, ?>) backend.state.get("im/conv/" + uid + "/" + type + "/" + target);
        Number cleared = settings == null ? null : (Number) settings.get("cleared");
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> message : all) {
            // With cleared 10, messages of version 9 and 11 leave only 11.
            if (cleared == null || (Long) message.get("version_id") > cleared.longValue()) {
                kept.add(message);
            }
        }
        return kept;
    }

    static long num(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsLong() : 0L;
    }

    /** The message as the caller sees it: a private chat's target is the other user. */
    static Map<String, Object> view(long uid, Map<String, Object> message) {
        Map<String, Object> copy = new LinkedHashMap<>(message);
        if (((Number) message.get("conversation_type")).intValue() == 1) {
            long sender = (Long) message.get("sender_uid");
            // For the sender the target is the receiver, and for the receiver it is the sender. A
            // group message keeps the group id.
            copy.put("target_id", sender == uid ? message.get("receiver_uid") : sender);
        }
        copy.remove("sender_uid");
        copy.remove("receiver_uid");
        return copy;
    }

    private Object send(long uid, JsonObject request) {
        int type = (int) num(request, "conversation_type");
        long target = num(request, "target_id");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg_id", next("im/msg"));
        // seq_id echoes the client's number so it can match the reply to its pending message,
        // while msg_id and version_id come from the server counters.
        message.put("seq_id", num(request, "seq_id"));
        message.put("version_id", next("im/version"));
        message.put("create_time", System.currentTimeMillis());
        message.put("target_id", target);
        message.put("conversation_type", type);
        message.put("type", (int) num(request, "type"));
        message.put("content", request.get("content"));
        message.put("sender_info", request.get("sender_info"));
        message.put("sender_uid", uid);
        message.put("receiver_uid", target);
        // key() validates and, for groups, checks membership before the add, so a refused send
        // stores nothing.
        list(key(uid, type, target), "msgs").add(message);
        return view(uid, message);
    }

    private List<Map<String, Object>> page(long uid, List<Map<String, Object>> all, int from, int to) {
        List<Map<String, Object>> page = new ArrayList<>();
        // The bounds are clamped, so a negative start or an end past the list is safe.
        for (Map<String, Object> message : all.subList(Math.max(from, 0), Math.min(to, all.size()))) {
            page.add(view(uid, message));
        }
        return page;
    }

    private Object firstScreen(long uid, JsonObject request) {
        List<Map<String, Object>> all = msgs(uid, request);
        // With 20 messages this returns indices 5 to 19.
        List<Map<String, Object>> msgs = page(uid, all, all.size() - PAGE, all.size());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("prev_version_id", msgs.isEmpty() ? 0L : msgs.get(0).get("version_id"));
        reply.put("next_version_id", msgs.isEmpty() ? 0L : msgs.get(msgs.size() - 1).get("version_id"));
        reply.put("msgs", msgs);
        return reply;
    }

    /** Messages older than version_id, the newest PAGE of them. */
    private Object history(long uid, JsonObject request) {
        List<Map<String, Object>> all = msgs(uid, request);
        long version = num(request, "version_id");
        int end = 0;
        // It relies on messages being appended in rising version order. With versions [1, 3, 5, 8]
        // and version_id 6, end is 3, so the page is [1, 3, 5] and has_more is false.
        while (end < all.size() && (Long) all.get(end).get("version_id") < version) {
            end++;
        }
        return pageReply(page(uid, all, end - PAGE, end), end > PAGE);
    }

    /** Messages newer than version_id, the oldest PAGE of them. */
    private Object newList(long uid, JsonObject request) {
        List<Map<String, Object>> all = msgs(uid, request);
        long version = num(request, "version_id");
        int start = 0;
        // With the same versions and version_id 3, start is 2, so the page is [5, 8].
        while (start < all.size() && (Long) all.get(start).get("version_id") <= version) {
            start++;
        }
        return pageReply(page(uid, all, start, start + PAGE), all.size() - start > PAGE);
    }

    private Object statuses(long uid, JsonObject request) {
        // Statuses ignore the caller's cleared version.
        List<Map<String, Object>> all = list(key(uid, (int) num(request, "conversation_type"), num(request, "target_id")), "status");
        long version = num(request, "version_id");
        List<Map<String, Object>> newer = new ArrayList<>();
        for (Map<String, Object> status : all) {
            if ((Long) status.get("version_id") > version) {
                newer.add(status);
            }
        }
        // Returns the oldest PAGE of the newer statuses, with has_more true when more remain.
        return pageReply(newer.subList(0, Math.min(PAGE, newer.size())), newer.size() > PAGE);
    }

    private static Map<String, Object> pageReply(List<Map<String, Object>> msgs, boolean hasMore) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("has_more", hasMore);
        reply.put("msgs", msgs);
        return reply;
    }

    private Map<String, Object> find(List<Map<String, Object>> all, long msgId) {
        for (Map<String, Object> message : all) {
            if ((Long) message.get("msg_id") == msgId) {
                return message;
            }
        }
        // An unknown msg_id is refused with 1004.
        throw new Refusal(1004, "no such message");
    }

    /** Recall: the message is marked recalled and a status with a new version is kept for the conversation. */
    private Object withdraw(long uid, JsonObject request) {
        int type = (int) num(request, "conversation_type");
        String key = key(uid, type, num(request, "target_id"));
        List<Map<String, Object>> all = list(key, "msgs");
        Map<String, Object> message = find(all, num(request, "msg_id"));
        // Only the sender may recall, in private and group conversations alike.
        if ((Long) message.get("sender_uid") != uid) {
            throw new Refusal(1003, "not the sender");
        }
        // The stored message itself is flagged, so later listings show recall_status 1.
        message.put("recall_status", 1);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("msg_id", message.get("msg_id"));
        status.put("target_id", num(request, "target_id"));
        status.put("conversation_type", type);
        status.put("version_id", next("im/version"));
        status.put("create_time", System.currentTimeMillis());
        status.put("recall_status", 1);
        // This is an identity comparison with the last message of the whole conversation,
        // regardless of what the caller cleared.
        status.put("is_last_msg", all.get(all.size() - 1) == message);
        list(key, "status").add(status);
        return status;
    }

    private Object delete(long uid, JsonObject request) {
        List<Map<String, Object>> all = list(key(uid, (int) num(request, "conv_type"), num(request, "target_id")), "msgs");
        // Deleting removes the message from the shared list, so it disappears for both parties.
        // This handler reads conv_type and msgid instead of the field names the others use.
        all.remove(find(all, num(request, "msgid")));
        return new LinkedHashMap<>();
    }
}
