// Stand-in for the backend's IM conversation and friend service (part of Backend): each user's conversations derived
// from the messages ImPart stores (last message, unread count by the version read), with the user's top and
// undisturbed signs, deletes (hidden until a newer message) and clears; friends (users who wrote to each other),
// recent contacts, the blacklist and blocked users (lists of uids under "im/blacklist/UID", "im/blocked/UID"),
// profiles and online status (a live session) from the account part.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds each user's conversation list on demand from the message lists kept in Backend.state
 * under im/TYPE/KEY/msgs, combined with the caller's own marks under im/conv/UID/TYPE/TARGET.
 * Every route goes through route, which hands the work to ImPart.answer with a call taking the
 * caller's uid and the request. conversations walks the whole state and keeps the conversations
 * the caller belongs to, and conversation turns one message list plus its marks into what the
 * client reads. page, total and withTargets filter that list, while set and mark write marks and
 * give the conversation a new version from the shared im/version counter. The friend and contact
 * routes reuse the same list and read the accounts and sessions that AccountPart puts in state.
 */
final class ConversationPart {
    /**
     * The most conversations one page returns; has_more tells the client that more matched.
     */
    static final int PAGE = 20;

    private final Backend backend;
    private final ImPart im;

    private ConversationPart(Backend backend) {
        this.backend = backend;
        // This part's own ImPart over the same Backend, used here for answer, key, list and next.
        this.im = new ImPart(backend);
    }

    static void register(Backend backend) {
        ConversationPart c = new ConversationPart(backend);
        // The third argument picks the page kind: 0 for the first screen, -1 for history, 1 for
        // new.
        c.route("IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION", (uid, req) -> c.page(uid, req, 0));
        c.route("IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION", (uid, req) -> c.page(uid, req, -1));
        c.route("IMCENTER_MESSAGE_V2_NEW_CONVERSATION", (uid, req) -> c.page(uid, req, 1));
        c.route("IMCENTER_MESSAGE_V2_CONVERSATION_WITH_TARGETS", c::withTargets);
        c.route("IMCENTER_MESSAGE_V2_CONVERSATION_SET_TOP", (uid, req) ->
                c.set(uid, (int) ImPart.num(req, "conversation_type"), req, "top_sign"));
        c.route("IMCENTER_MESSAGE_V2_CONVERSATION_SET_UNDISTURBED", (uid, req) ->
                c.set(uid, (int) ImPart.num(req, "conversation_type"), req, "undisturbed_sign"));
        c.route("IMCENTER_MESSAGE_V2_CONVERSATION_READ", (uid, req) ->
                c.mark(uid, (int) ImPart.num(req, "conversation_type"), req, "read"));
        c.route("IMCENTER_MESSAGE_V2_CONVERSATION_DEL", (uid, req) ->
                c.mark(uid, (int) ImPart.num(req, "conversation_type"), req, "deleted", "read"));
        // Clearing reads its type from conv_type rather than conversation_type, and like deleting
        // it also marks the conversation read.
        c.route("IMCENTER_MESSAGE_V2_CLEAR_CONVERSATION", (uid, req) ->
                c.mark(uid, (int) ImPart.num(req, "conv_type"), req, "cleared", "read"));
        c.route("IMCENTER_MESSAGE_V2_UNREAD_COUNT", (uid, req) -> c.total(uid));
        c.route("IMCENTER_MESSAGE_V2_CLEAR_ALL_UNREAD", (uid, req) -> {
            for (Map<String, Object> conversation : c.conversations(uid)) {
                // The built conversation is turned back into JSON so that mark can read target_id
                // from it as it would from a request.
                JsonObject target = Backend.GSON.toJsonTree(conversation).getAsJsonObject();
                c.mark(uid, (Integer) conversation.get("conversation_type"), target, "read");
            }
            return c.total(uid);
        });
        c.route("IMCENTER_FRIEND_LIST", (uid, req) -> c.users(c.friends(uid)));
        c.route("IMCENTER_FRIEND_RECENT_CONTACTS", (uid, req) -> c.users(c.partners(uid, false)));
        c.route("IMCENTER_FRIEND_CONTACTS", (uid, req) -> c.users(c.partners(uid, true)));
        c.route("IMCENTER_FRIEND_BLACKLIST", (uid, req) -> c.users(c.ids("im/blacklist/" + uid)));
        c.route("IMCENTER_FRIEND_BLOCKED_LIST", (uid, req) -> c.users(c.ids("im/blocked/" + uid)));
        c.route("IMCENTER_USER_PROFILE", (uid, req) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("user", c.profile(ImPart.num(req, "uid")));
            return reply;
        });
        c.route("IMCENTER_USER_STATUS", (uid, req) -> {
            // profile refuses an unknown uid first; a user counts as online while any session maps
            // to its uid.
            long user = (Long) c.profile(ImPart.num(req, "uid")).get("uid");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("uid", user);
            reply.put("status", c.sessions().containsValue(user) ? 1 : 0);
            reply.put("update_time", System.currentTimeMillis());
            return reply;
        });
    }

    private void route(String urlKey, ImPart.Call call) {
        backend.route(urlKey, (exchange, body) -> im.answer(exchange, body, call));
    }

    /** The caller's own marks on one conversation: versions read, deleted, cleared; top and undisturbed signs. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> settings(long uid, int type, long target) {
        // One mutable map per caller, type and target, created on first use and kept in state, so
        // each side of a chat has its own marks.
        return (Map<String, Object>) backend.state.computeIfAbsent("im/conv/" + uid + "/" + type + "/" + target,
                k -> new LinkedHashMap<>());
    }

    private static long mark(Map<String, Object> settings, String name) {
        Object value = settings.get(name);
        // A mark that was never set reads as 0.
        return value == null ? 0L : ((Number) value).longValue();
    }

    /** The caller's conversation with target as the client reads it, or null when it has no message or is deleted. */
    private Map<String, Object> conversation(long uid, int type, long target, List<Map<String, Object>> msgs) {
        Map<String, Object> settings = settings(uid, type, target);
        // The last message's version counts as the latest.
        long latest = msgs.isEmpty() ? 0L : (Long) msgs.get(msgs.size() - 1).get("version_id");
        // A delete hides the conversation only until a newer message exists: deleted at 8 hides it
        // until a message with version 9 arrives.
        if (latest == 0L || mark(settings, "deleted") >= latest) {
            return null;
        }
        Map<String, Object> last = null;
        int unread = 0;
        // Example: with versions 3, 5 and 8, cleared at 3 and read at 5, the last message is 8,
        // and 8 alone counts as unread if another user sent it; with no message above cleared,
        // last_msg is null.
        for (Map<String, Object> message : msgs) {
            long version = (Long) message.get("version_id");
            if (version > mark(settings, "cleared")) {
                last = message;
                if (version > mark(settings, "read") && (Long) message.get("sender_uid") != uid) {
                    unread++;
                }
            }
        }
        Map<String, Object> conversation = new LinkedHashMap<>();
        conversation.put("target_id", target);
        conversation.put("conversation_type", type);
        conversation.put("last_msg", last == null ? null : ImPart.view(uid, last));
        conversation.put("unread_count", unread);
        conversation.put("top_sign", (int) mark(settings, "top_sign"));
        conversation.put("undisturbed_sign", (int) mark(settings, "undisturbed_sign"));
        // The version is the newer of the latest message and the last mark change, so setting a
        // sign also moves the conversation up the ordering.
        conversation.put("version_id", Math.max(latest, mark(settings, "version")));
        return conversation;
    }

    /** Every conversation of the caller: private chats with the caller, groups the caller is a member of. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> conversations(long uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : backend.state.entrySet()) {
            String[] key = entry.getKey().split("/");
            // Only four-part keys of the form im/TYPE/KEY/msgs are message lists; the im/conv
            // marks and all other keys are skipped.
            if (key.length != 4 || !key[0].equals("im") || !key[3].equals("msgs")) {
                continue;
            }
            int type = Integer.parseInt(key[1]);
            long target;
            // Private chats (type 1) are keyed by the two uids joined with a dash, and the target
            // is the other uid.
            if (type == 1) {
                String[] users = key[2].split("-");
                long a = Long.parseLong(users[0]), b = Long.parseLong(users[1]);
                if (a != uid && b != uid) {
                    continue;
                }
                target = a == uid ? b : a;
            } else {
                target = Long.parseLong(key[2]);
                try {
                    // For other types the key is the group id, and the group is skipped when
                    // GroupPart.check throws a Refusal for the caller.
                    GroupPart.check(backend.state, uid, target);
                } catch (ImPart.Refusal notMember) {
                    continue;
                }
            }
            Map<String, Object> conversation = conversation(uid, type, target, (List<Map<String, Object>>) entry.getValue());
            if (conversation != null) {
                list.add(conversation);
            }
        }
        // Top conversations come first, then those with the higher version.
        list.sort(Comparator.comparing((Map<String, Object> c) -> (Integer) c.get("top_sign")).reversed()
                .thenComparing(c -> -(Long) c.get("version_id")));
        return list;
    }

    /** First screen (0), history before version_id (-1), or new after version_id / top_version_id (1). */
    private Object page(long uid, JsonObject request, int which) {
        long version = ImPart.num(request, "version_id"), topVersion = ImPart.num(request, "top_version_id");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> conversation : conversations(uid)) {
            long v = (Long) conversation.get("version_id");
            boolean top = (Integer) conversation.get("top_sign") == 1;
            // History takes only non-top conversations below version_id; new compares top ones
            // with top_version_id and the rest with version_id, so with version_id 50 history gets
            // those below 50 and new those above 50.
            if (which == 0 || (which < 0 && !top && v < version) || (which > 0 && v > (top ? topVersion : version))) {
                chosen.add(conversation);
            }
        }
        // Every page reply also carries the caller's total unread count.
        Map<String, Object> reply = total(uid);
        // Only the first PAGE are sent: with 25 matches, 20 go out and has_more is true.
        reply.put("conversation_list", chosen.subList(0, Math.min(PAGE, chosen.size())));
        reply.put("has_more", chosen.size() > PAGE);
        return reply;
    }

    private Map<String, Object> total(long uid) {
        int total = 0;
        for (Map<String, Object> conversation : conversations(uid)) {
            total += (Integer) conversation.get("unread_count");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total_unread_count", total);
        return reply;
    }

    /** The caller's conversations with the given targets; a target without one is left out. */
    private Object withTargets(long uid, JsonObject request) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        List<Map<String, Object>> all = conversations(uid);
        // A request without target_infos gives an empty list.
        for (JsonElement info : request.has("target_infos") ? request.getAsJsonArray("target_infos") : new com.google.gson.JsonArray()) {
            int type = (int) ImPart.num(info.getAsJsonObject(), "conversation_type");
            long target = ImPart.num(info.getAsJsonObject(), "target_id");
            im.key(uid, type, target);
            for (Map<String, Object> conversation : all) {
                // A target with no visible conversation (no messages, or deleted) adds nothing.
                if ((Long) conversation.get("target_id") == target && (Integer) conversation.get("conversation_type") == type) {
                    chosen.add(conversation);
                }
            }
        }
        Map<String, Object> reply = total(uid);
        reply.put("conversation_list", chosen);
        reply.put("has_more", false);
        return reply;
    }

    /** Sets the caller's sign (top or undisturbed) on a conversation; the conversation gets a new version. */
    private Object set(long uid, int type, JsonObject request, String sign) {
        long target = ImPart.num(request, "target_id");
        im.key(uid, type, target);
        Map<String, Object> settings = settings(uid, type, target);
        // The sign is stored as sent; conversation reads it back as an int, and only 1 counts as
        // top in page.
        settings.put(sign, ImPart.num(request, sign));
        settings.put("version", im.next("im/version"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("target_id", target);
        reply.put(sign, ImPart.num(request, sign));
        return reply;
    }

    /** Marks the conversation read, deleted or cleared up to its latest message. */
    private Object mark(long uid, int type, JsonObject request, String... marks) {
        long target = ImPart.num(request, "target_id");
        // A conversation with no messages is refused; the marks take the latest message's version,
        // so any later message is unread and visible again.
        List<Map<String, Object>> msgs = im.list(im.key(uid, type, target), "msgs");
        if (msgs.isEmpty()) {
            throw new ImPart.Refusal(1005, "no such conversation");
        }
        Map<String, Object> settings = settings(uid, type, target);
        for (String mark : marks) {
            settings.put(mark, msgs.get(msgs.size() - 1).get("version_id"));
        }
        settings.put("version", im.next("im/version"));
        return total(uid);
    }

    /** Users the caller has private chats with (newest first); with groups also the members of the caller's groups. */
    private Set<Long> partners(long uid, boolean withGroups) {
        Set<Long> users = new LinkedHashSet<>();
        for (Map<String, Object> conversation : conversations(uid)) {
            if ((Integer) conversation.get("conversation_type") == 1) {
                users.add((Long) conversation.get("target_id"));
            } else if (withGroups) {
                Object group = backend.state.get("group/" + conversation.get("target_id"));
                // Group members come from the members list of the group/ID entry in state.
                users.addAll(ids(((Map<?, ?>) group).get("members")));
            }
        }
        // The caller is dropped in case a group's member list includes them.
        users.remove(uid);
        return users;
    }

    /** Users who wrote to the caller and got an answer, not on the caller's blacklist. */
    @SuppressWarnings("unchecked")
    private Set<Long> friends(long uid) {
        Set<Long> friends = new LinkedHashSet<>();
        for (long other : partners(uid, false)) {
            Set<Long> senders = new LinkedHashSet<>();
            for (Map<String, Object> message : im.list(im.key(uid, 1, other), "msgs")) {
                senders.add((Long) message.get("sender_uid"));
            }
            // Two distinct senders in the private chat means both sides wrote to it.
            if (senders.size() == 2) {
                friends.add(other);
            }
        }
        friends.removeAll(ids("im/blacklist/" + uid));
        return friends;
    }

    private Set<Long> ids(String key) {
        return ids(backend.state.get(key));
    }

    private static Set<Long> ids(Object list) {
        Set<Long> ids = new LinkedHashSet<>();
        // A missing list gives an empty set, and ids may be stored as any Number type.
        for (Object id : list == null ? new ArrayList<>() : (List<?>) list) {
            ids.add(((Number) id).longValue());
        }
        return ids;
    }

    private Map<String, Object> users(Set<Long> uids) {
        List<Object> users = new ArrayList<>();
        for (long uid : uids) {
            users.add(profile(uid));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("users", users);
        reply.put("has_more", false);
        return reply;
    }

    /** The account part's profile of a user, with its uid. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> profile(long uid) {
        // Reads the users map AccountPart keeps under account/users; 606 is the same code as
        // AccountPart's NO_SUCH_USER.
        AccountPart.User user = ((Map<Long, AccountPart.User>) backend.state.get("account/users")).get(uid);
        if (user == null) {
            throw new ImPart.Refusal(606, "no such user");
        }
        // Gson turns JSON numbers in a plain Map into Double, so uid is put back as a long, which
        // IMCENTER_USER_STATUS casts to Long.
        Map<String, Object> profile = Backend.GSON.fromJson(user.profile, Map.class);
        profile.put("uid", uid);
        return profile;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Long> sessions() {
        // The session id to uid map that AccountPart keeps under account/sessions.
        return (Map<String, Long>) backend.state.get("account/sessions");
    }
}
