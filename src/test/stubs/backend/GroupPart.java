// Stand-in for the backend's IM group service (part of Backend): groups with owner, members and state (0 normal,
// 1 dismissed); create, join, quit, kick out and dismiss (owner only), member list. The caller is the atom parameter
// uid. ImPart asks check() before a group conversation is read or written: only members of a known group may.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each handler runs through ImPart.answer, so it holds the backend.state monitor, and a Refusal it
 * throws becomes an error envelope. A group is a map stored under group/<id>.
 */
final class GroupPart {
    private final Backend backend;

    private GroupPart(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        GroupPart group = new GroupPart(backend);
        // A separate ImPart over the same backend, used only for its answer wrapper.
        ImPart im = new ImPart(backend);
        backend.route("IMCENTER_GROUP_CREATE", (exchange, body) -> im.answer(exchange, body, group::create));
        backend.route("IMCENTER_GROUP_JOIN", (exchange, body) -> im.answer(exchange, body, group::join));
        backend.route("IMCENTER_GROUP_QUIT", (exchange, body) -> im.answer(exchange, body, group::quit));
        backend.route("IMCENTER_GROUP_KICKOUT", (exchange, body) -> im.answer(exchange, body, group::kickout));
        backend.route("IMCENTER_GROUP_DISMISS", (exchange, body) -> im.answer(exchange, body, group::dismiss));
        backend.route("IMCENTER_GROUP_MEMBER_LIST", (exchange, body) -> im.answer(exchange, body, group::memberList));
    }

    /** Refuses a caller who is not a member of a known group, or any caller once the group is dismissed. */
    static void check(Map<String, Object> state, long uid, long groupId) {
        // An unknown id passes, since needed is false. A dismissed group is refused with 2002
        // inside group() before membership is looked at.
        Map<String, Object> group = group(state, groupId, false);
        if (group != null && !members(group).contains(uid)) {
            throw new ImPart.Refusal(2004, "not a member");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> group(Map<String, Object> state, long groupId, boolean needed) {
        Map<String, Object> group = (Map<String, Object>) state.get("group/" + groupId);
        if (group == null && needed) {
            throw new ImPart.Refusal(2001, "no such group");
        }
        // The state is stored as an Integer, 0 or 1.
        if (group != null && (Integer) group.get("state") == 1) {
            throw new ImPart.Refusal(2002, "group dismissed");
        }
        return group;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> members(Map<String, Object> group) {
        return (List<Long>) group.get("members");
    }

    private static long num(JsonObject request, String name) {
        // An absent or JSON null field reads as 0. Group ids start at 1, so a missing groupId
        // always ends in 2001.
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsLong() : 0L;
    }

    private static List<Long> ids(JsonObject request, String name) {
        List<Long> ids = new ArrayList<>();
        // A missing or non-array field gives an empty list.
        if (request.has(name) && request.get(name).isJsonArray()) {
            for (JsonElement id : request.getAsJsonArray(name)) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    /**
     * Keeps order and skips duplicates: members [5] with ids [5, 7, 7] become [5, 7].
     */
    private static void add(List<Long> members, List<Long> ids) {
        for (Long id : ids) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
    }

    /** The group of the request; owner says whether only its owner may do this. */
    private Map<String, Object> target(long uid, JsonObject request, boolean owner) {
        Map<String, Object> group = group(backend.state, num(request, "groupId"), true);
        // The owner is stored as a Long and is unboxed for the comparison.
        if (owner && (Long) group.get("owner") != uid) {
            throw new ImPart.Refusal(2003, "not the owner");
        }
        return group;
    }

    private Object create(long uid, JsonObject request) {
        // The counter lives in the state, so the first group is 1, the next 2, and so on.
        long id = ((AtomicLong) backend.state.computeIfAbsent("group/id", k -> new AtomicLong())).incrementAndGet();
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("group_id", id);
        group.put("name", request.has("groupName") ? request.get("groupName").getAsString() : "");
        group.put("portrait", request.has("portrait") ? request.get("portrait").getAsString() : "");
        group.put("owner", uid);
        // The owner is always the first member. The list is a mutable ArrayList so that join, quit
        // and kickout can change it.
        group.put("members", new ArrayList<>(List.of(uid)));
        group.put("state", 0);
        add(members(group), ids(request, "memberIds"));
        backend.state.put("group/" + id, group);
        return group;
    }

    /** The invited (or, with none, the caller) join; only a member invites. */
    private Object join(long uid, JsonObject request) {
        Map<String, Object> group = target(uid, request, false);
        // The "inviter" array holds the uids to add. When it is empty, the caller joins alone:
        // caller 9 with inviter [] adds 9.
        List<Long> joining = ids(request, "inviter");
        if (!joining.isEmpty() && !members(group).contains(uid)) {
            throw new ImPart.Refusal(2004, "not a member");
        }
        add(members(group), joining.isEmpty() ? List.of(uid) : joining);
        return group;
    }

    private Object quit(long uid, JsonObject request) {
        Map<String, Object> group = target(uid, request, false);
        if ((Long) group.get("owner") == uid) {
            throw new ImPart.Refusal(2005, "the owner dismisses, not quits");
        }
        // The cast picks List.remove(Object). Without it the long would select remove(int) and
        // drop a member by index.
        if (!members(group).remove((Long) uid)) {
            throw new ImPart.Refusal(2004, "not a member");
        }
        return group;
    }

    private Object kickout(long uid, JsonObject request) {
        Map<String, Object> group = target(uid, request, true);
        // A missing memberId reads as 0 and fails as "not a member".
        long member = num(request, "memberId");
        // The only caller here is the owner, so removing oneself is refused as in quit.
        if (member == uid) {
            throw new ImPart.Refusal(2005, "the owner dismisses, not quits");
        }
        if (!members(group).remove((Long) member)) {
            throw new ImPart.Refusal(2004, "not a member");
        }
        return group;
    }

    private Object dismiss(long uid, JsonObject request) {
        Map<String, Object> group = target(uid, request, true);
        // The group stays in the state, but every later lookup through group() refuses it with
        // 2002, check() included.
        group.put("state", 1);
        return group;
    }

    private Object memberList(long uid, JsonObject request) {
        // Any caller may list an existing group, member or not. The whole group map is the reply.
        return target(uid, request, false);
    }
}
