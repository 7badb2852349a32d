package chat;

import static org.junit.Assert.assertEquals;

import channel.ImChannel;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group jobs of the IM channel "": GroupMethodHandler → GroupClient → the stand-in's group part. */
@RunWith(RobolectricTestRunner.class)
public class GroupChannelTest extends ImChannel {

    @Before
    public void setUp() throws Exception {
        // Logs in after start(), so every call in a test runs as 1001 unless the test logs in
        // again.
        start();
        login(1001);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> group(long id) {
        return (Map<String, Object>) backend.state.get("group/" + id);
    }

    /** A group of 1001 with 2002 and 3003; its id. */
    private long create() throws InterruptedException {
        // member_array is passed as a JSON text, not as a list.
        Map<String, Object> group = data("moon_createGroup",
                args("portrait", "p.png", "name", "cats", "member_array", "[2002, 3003]"));
        // The id may arrive as Integer or Long, so it is read through Number.
        return ((Number) group.get("group_id")).longValue();
    }

    @Test
    public void createKeepsTheGroupWithItsOwnerAndMembers() throws Exception {
        long id = create();
        // The creator comes first, then the members in the order sent.
        assertEquals(List.of(1001L, 2002L, 3003L), group(id).get("members"));
        assertEquals(1001L, group(id).get("owner"));
        assertEquals("cats", group(id).get("name"));
    }

    @Test
    public void memberListAnswersTheStandInsMembers() throws Exception {
        long id = create();
        Map<String, Object> data = data("moon_getGroupMemberList", args("target_id", id));
        assertEquals(List.of(1001L, 2002L, 3003L), data.get("members"));
        assertEquals(1001L, data.get("owner"));
    }

    @Test
    public void joinAddsTheInvited() throws Exception {
        long id = create();
        // inviter names the uids to add, here 4004, who is appended at the end.
        Map<String, Object> data = data("moon_joinGroup", args("target_id", id, "inviter", "[4004]"));
        assertEquals(List.of(1001L, 2002L, 3003L, 4004L), data.get("members"));
        assertEquals(data.get("members"), group(id).get("members"));
    }

    @Test
    public void quitTakesTheCallerOut() throws Exception {
        long id = create();
        // Quitting removes the logged-in uid, 2002, not a member named in the arguments.
        login(2002);
        data("moon_quitGroup", args("target_id", id));
        assertEquals(List.of(1001L, 3003L), group(id).get("members"));
    }

    @Test
    public void ownerKicksOutAMember() throws Exception {
        long id = create();
        data("moon_kickoutGroup", args("target_id", id, "member_id", 3003L));
        assertEquals(List.of(1001L, 2002L), group(id).get("members"));
    }

    @Test
    public void ownerDismissesAndTheGroupTakesNoOneAfter() throws Exception {
        long id = create();
        // A dismissed group has state 1.
        assertEquals(1L, data("moon_dismissGroup", args("target_id", id)).get("state"));
        Map<String, Object> refused = call("moon_joinGroup", args("target_id", id, "inviter", "[4004]"));
        // Joining a dismissed group is refused with code 2002, and the members stay as they were.
        assertEquals(2002, refused.get("code"));
        assertEquals(List.of(1001L, 2002L, 3003L), group(id).get("members"));
    }

    @Test
    public void onlyTheOwnerKicksOutOrDismisses() throws Exception {
        long id = create();
        // As 2002, who is a member but not the owner.
        login(2002);
        Map<String, Object> kick = call("moon_kickoutGroup", args("target_id", id, "member_id", 3003L));
        Map<String, Object> dismiss = call("moon_dismissGroup", args("target_id", id));
        assertEquals(2003, kick.get("code"));
        assertEquals("not the owner", dismiss.get("msg"));
        assertEquals(2003, dismiss.get("code"));
        assertEquals(0, group(id).get("state"));
        assertEquals(3, ((List<?>) group(id).get("members")).size());
    }
}
