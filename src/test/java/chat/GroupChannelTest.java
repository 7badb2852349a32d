package chat;

import static org.junit.Assert.assertEquals;

import backend.Backend;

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
import org.robolectric.shadows.ShadowLooper;

import runtime.AppRuntime;

/** The group jobs of the IM channel "": GroupMethodHandler → GroupClient → the stand-in's group part. */
@RunWith(RobolectricTestRunner.class)
public class GroupChannelTest {

    private Backend backend;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        login(1001);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void login(long uid) {
        AppRuntime.getInstance().edit().setUidSid(String.valueOf(uid), "s").apply();
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The reply's map {code, msg, data} once it has arrived. */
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

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        assertEquals(reply.toString(), 0, ((Number) reply.get("code")).intValue());
        return (Map<String, Object>) reply.get("data");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> group(long id) {
        return (Map<String, Object>) backend.state.get("group/" + id);
    }

    /** A group of 1001 with 2002 and 3003; its id. */
    private long create() throws InterruptedException {
        Map<String, Object> reply = call("moon_createGroup",
                args("portrait", "p.png", "name", "cats", "member_array", "[2002, 3003]"));
        return ((Number) data(reply).get("group_id")).longValue();
    }

    @Test
    public void createKeepsTheGroupWithItsOwnerAndMembers() throws Exception {
        long id = create();
        assertEquals(List.of(1001L, 2002L, 3003L), group(id).get("members"));
        assertEquals(1001L, group(id).get("owner"));
        assertEquals("cats", group(id).get("name"));
    }

    @Test
    public void memberListAnswersTheStandInsMembers() throws Exception {
        long id = create();
        Map<String, Object> data = data(call("moon_getGroupMemberList", args("target_id", id)));
        assertEquals(List.of(1001L, 2002L, 3003L), data.get("members"));
        assertEquals(1001L, data.get("owner"));
    }

    @Test
    public void joinAddsTheInvited() throws Exception {
        long id = create();
        Map<String, Object> data = data(call("moon_joinGroup", args("target_id", id, "inviter", "[4004]")));
        assertEquals(List.of(1001L, 2002L, 3003L, 4004L), data.get("members"));
        assertEquals(data.get("members"), group(id).get("members"));
    }

    @Test
    public void quitTakesTheCallerOut() throws Exception {
        long id = create();
        login(2002);
        data(call("moon_quitGroup", args("target_id", id)));
        assertEquals(List.of(1001L, 3003L), group(id).get("members"));
    }

    @Test
    public void ownerKicksOutAMember() throws Exception {
        long id = create();
        data(call("moon_kickoutGroup", args("target_id", id, "member_id", 3003L)));
        assertEquals(List.of(1001L, 2002L), group(id).get("members"));
    }

    @Test
    public void ownerDismissesAndTheGroupTakesNoOneAfter() throws Exception {
        long id = create();
        assertEquals(1L, data(call("moon_dismissGroup", args("target_id", id))).get("state"));
        Map<String, Object> refused = call("moon_joinGroup", args("target_id", id, "inviter", "[4004]"));
        assertEquals(2002, refused.get("code"));
        assertEquals(List.of(1001L, 2002L, 3003L), group(id).get("members"));
    }

    @Test
    public void onlyTheOwnerKicksOutOrDismisses() throws Exception {
        long id = create();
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
