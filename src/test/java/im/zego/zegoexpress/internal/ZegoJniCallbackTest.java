package im.zego.zegoexpress.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.ZegoRangeScene;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerTakeSnapshotCallback;
import im.zego.zegoexpress.callback.IZegoRangeSceneTeamEventHandler;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoTeamParam;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZegoJniCallbackTest {
    /**
     * Handlers append here in arrival order; the tests compare its contents or its toString.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        // The callbacks post UI-thread deliveries through this handler; with null they are
        // dropped.
        ZegoExpressEngineInternalImpl.mUIHandler = new Handler(Looper.getMainLooper());
        ZegoExpressEngineInternalImpl.eventHandler = new IZegoEventHandler() {
            @Override
            public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
                got.add(roomID + " " + state + " " + errorCode + " " + extendedData);
            }

            @Override
            public void onPublisherVideoSizeChanged(int width, int height, ZegoPublishChannel channel) {
                got.add(width + "x" + height + " " + channel);
            }

            @Override
            public void onPlayerRecvSEI(String streamID, byte[] data) {
                got.add("ui " + streamID);
            }

            @Override
            public void onPlayerSyncRecvSEI(String streamID, byte[] data) {
                got.add("sync " + streamID);
            }

            @Override
            public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
                got.add(fromUser);
                got.add(command);
            }
        };
    }

    @After
    public void tearDown() {
        ZegoExpressEngineInternalImpl.mUIHandler = null;
        ZegoExpressEngineInternalImpl.eventHandler = null;
        ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.clear();
        ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.clear();
        ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.clear();
        ZegoRealTimeSequentialDataManagerInternalImpl.idxAndEventHandler.clear();
    }

    @Test
    public void roomStateIsPostedToTheUiThreadWithItsJsonAndDroppedWithoutAHandler() {
        // State 2 maps to CONNECTED; delivery is posted, so nothing arrives before the looper
        // runs.
        ZegoExpressEngineJniCallback.onRoomStateUpdate("r1", 2, 0, "{\"k\":1}");
        assertTrue(got.isEmpty());
        ShadowLooper.idleMainLooper();
        // State 0 maps to DISCONNECTED, and text that is not JSON reaches the handler as an empty
        // object.
        ZegoExpressEngineJniCallback.onRoomStateUpdate("r1", 0, 5, "not json");
        ShadowLooper.idleMainLooper();
        assertEquals("[r1 CONNECTED 0 {\"k\":1}, r1 DISCONNECTED 5 {}]", got.toString());

        ZegoExpressEngineInternalImpl.mUIHandler = null;
        // With no UI handler this update is dropped, so the list keeps its two entries.
        ZegoExpressEngineJniCallback.onRoomStateUpdate("r1", 1, 0, "{}");
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.size());
    }

    @Test
    public void roomLoginResultFiresOnceAndLeavesItsMap() {
        // Registers a one-time result handler under sequence 7.
        ZegoExpressEngineInternalImpl.sRoomLoginResultHandler.put(7, (errorCode, data) -> got.add(errorCode));
        ZegoExpressEngineJniCallback.onRoomLoginResult(7, 0, "{}");
        // The first call removed the handler, so this second result for sequence 7 finds none.
        ZegoExpressEngineJniCallback.onRoomLoginResult(7, 1, "{}");
        ShadowLooper.idleMainLooper();
        assertEquals("[0]", got.toString());
        assertTrue(ZegoExpressEngineInternalImpl.sRoomLoginResultHandler.isEmpty());
    }

    @Test
    public void publisherVideoSizeReachesTheHandlerThroughTheHelper() {
        // Channel 1 maps to AUX.
        ZegoExpressEngineJniCallback.onPublisherVideoSizeChanged(640, 480, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("[640x480 AUX]", got.toString());
    }

    @Test
    public void playerSeiGoesOutSynchronouslyAndOnTheUiThread() {
        // The sync handler runs right away on the calling thread; the UI handler waits for the
        // looper.
        ZegoExpressEngineJniCallback.onPlayerRecvSEI("s1", new byte[] {1}, 1);
        assertEquals("[sync s1]", got.toString());
        ShadowLooper.idleMainLooper();
        assertEquals("[sync s1, ui s1]", got.toString());
    }

    @Test
    public void mixerStartResultReachesItsCallback() {
        // Sequence 3's handler gets the error code and the raw data text, then is removed from the
        // map.
        ZegoExpressEngineInternalImpl.sMixerStartResultHandler.put(3, (errorCode, data) -> got.add(errorCode + " " + data));
        ZegoExpressEngineJniCallback.onMixerStartResult(3, 1005, "{\"task\":\"t1\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("[1005 {\"task\":\"t1\"}]", got.toString());
        assertTrue(ZegoExpressEngineInternalImpl.sMixerStartResultHandler.isEmpty());
    }

    @Test
    public void imCustomCommandReachesTheHandler() {
        ZegoUser user = new ZegoUser();
        ZegoExpressEngineJniCallback.onIMRecvCustomCommand("r1", user, "hello");
        ShadowLooper.idleMainLooper();
        // The same user object reaches the handler, not a copy.
        assertSame(user, got.get(0));
        assertEquals("hello", got.get(1));
    }

    @Test
    public void mediaPlayerStateReachesThePlayerWithThatIndexOnly() {
        ZegoMediaPlayer player = new ZegoMediaPlayer();
        // The player is registered under index 3.
        ZegoMediaPlayerInternalImpl.IdxAndHandler idx = new ZegoMediaPlayerInternalImpl.IdxAndHandler(3);
        idx.eventHandler = new IZegoMediaPlayerEventHandler() {
            @Override
            public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                got.add(mediaPlayer);
                got.add(state);
            }
        };
        ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.put(player, idx);
        // Index 4 has no registered player, so only the following call, for index 3, arrives, with
        // state 1 as PLAYING.
        ZegoMediaPlayerJniCallback.onMediaPlayerStateUpdateCallback(1, 0, 4);
        ZegoMediaPlayerJniCallback.onMediaPlayerStateUpdateCallback(1, 0, 3);
        ShadowLooper.idleMainLooper();
        assertSame(player, got.get(0));
        assertEquals(ZegoMediaPlayerState.PLAYING, got.get(1));
        assertEquals(2, got.size());
        // Block data for an unknown player gives -1.
        assertEquals(-1, ZegoMediaPlayerJniCallback.onMediaPlayerBlockDataCallback(null, 3));
    }

    @Test
    public void mediaPlayerSnapshotErrorReachesItsCallbackWithoutAnImage() {
        ZegoMediaPlayerInternalImpl.IdxAndHandler idx = new ZegoMediaPlayerInternalImpl.IdxAndHandler(2);
        idx.mediaPlayerTakeSnapshotCallback = (IZegoMediaPlayerTakeSnapshotCallback) (errorCode, image) -> got.add(errorCode + " " + image);
        ZegoMediaPlayerInternalImpl.mediaplayerToIdxAndEventhandler.put(new ZegoMediaPlayer(), idx);
        // Index 2's snapshot callback gets error 1008 and a null image.
        ZegoMediaPlayerJniCallback.onTakeSnapshotResult(2, 1008, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[1008 null]", got.toString());
    }

    @Test
    public void copyrightedMusicResultFiresOnceForInstanceOne() {
        ZegoCopyrightedMusicInternalImpl.IdxAndHandler idx = new ZegoCopyrightedMusicInternalImpl.IdxAndHandler(1);
        idx.requestSongCallbackHashMap.put(9, (errorCode, resource) -> got.add(errorCode + " " + resource));
        ZegoCopyrightedMusicInternalImpl.copyrightedMusicToIdxAndEventhandler.put(new ZegoCopyrightedMusic(), idx);
        // The first result for sequence 9 fires and removes its callback; the second finds
        // nothing.
        ZegoCopyrightedMusicJniCallback.onRequestSongCallback(9, 0, "{\"resource_id\":\"x\"}");
        ZegoCopyrightedMusicJniCallback.onRequestSongCallback(9, 0, "again");
        ShadowLooper.idleMainLooper();
        assertEquals("[0 {\"resource_id\":\"x\"}]", got.toString());
        assertTrue(idx.requestSongCallbackHashMap.isEmpty());
    }

    @Test
    public void rangeSceneTeamJoinFailsWithoutItsSceneAndIsParkedWithIt() {
        // A team with handle 5, whose scene is not registered yet.
        ZegoRangeSceneTeamInternalImpl team = new ZegoRangeSceneTeamInternalImpl(5);
        ZegoTeamParam param = new ZegoTeamParam();
        param.teamID = 12;
        // With no scene for handle 5 the join fails at once with 1019001 and the team id.
        team.joinTeam(param, (errorCode, teamID) -> got.add(errorCode + " " + teamID));
        assertEquals("[1019001 12]", got.toString());

        ZegoRangeSceneInternalImpl.HandleAndHandler scene = new ZegoRangeSceneInternalImpl.HandleAndHandler(5);
        ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.put(new ZegoRangeScene(), scene);
        // Once the scene is registered the callback is stored in its join map and does not run
        // yet.
        team.joinTeam(param, (errorCode, teamID) -> got.add(errorCode + " " + teamID));
        assertEquals(1, got.size());
        assertEquals(1, scene.joinTeamCallbackHashMap.size());
        assertTrue(team.setEventHandler(new IZegoRangeSceneTeamEventHandler() { }));
    }

    @Test
    public void realTimeDataReachesItsManagersHandler() {
        ZegoRealTimeSequentialDataManagerInternalImpl manager = new ZegoRealTimeSequentialDataManagerInternalImpl();
        ZegoRealTimeSequentialDataManagerInternalImpl.IdxAndHandler idx = new ZegoRealTimeSequentialDataManagerInternalImpl.IdxAndHandler(4);
        ZegoRealTimeSequentialDataManagerInternalImpl.idxAndEventHandler.put(manager, idx);
        manager.setEventHandler((mgr, data, userID) -> {
            got.add(mgr);
            got.add(data);
            got.add(userID);
        });
        byte[] data = {1, 2};
        // Delivery is synchronous: the handler runs before the call returns, with no looper step.
        ZegoRealTimeSequentialDataManagerInternalImpl.onReceiveRealTimeSequentialData(4, data, "u1");
        assertSame(manager, got.get(0));
        assertArrayEquals(data, (byte[]) got.get(1));
        assertEquals("u1", got.get(2));
        assertEquals(4, manager.getIndex());
    }

    @Test
    public void realTimeDataSentResultFiresOnceAndOneArrivingWhileTheManagerIsDestroyedIsDropped() {
        ZegoRealTimeSequentialDataManagerInternalImpl.IdxAndHandler idx = new ZegoRealTimeSequentialDataManagerInternalImpl.IdxAndHandler(4);
        // Each index holds its own map of pending send callbacks, keyed by sequence.
        idx.dataSentCallbackHashMap = new ConcurrentHashMap<>();
        idx.dataSentCallbackHashMap.put(8, errorCode -> got.add(errorCode));
        ZegoRealTimeSequentialDataManagerInternalImpl.idxAndEventHandler.put(new ZegoRealTimeSequentialDataManagerInternalImpl(), idx);
        ZegoRealTimeSequentialDataManagerInternalImpl.onRealTimeSequentialDataSent(4, 0, 8);
        ShadowLooper.idleMainLooper();
        assertEquals("[0]", got.toString());
        assertTrue(idx.dataSentCallbackHashMap.isEmpty());

        // destroy releases the callbacks before it unregisters the manager
        idx.dataSentCallbackHashMap = null;
        // With the map gone this result must be dropped; the test passes if the call returns
        // without throwing.
        ZegoRealTimeSequentialDataManagerInternalImpl.onRealTimeSequentialDataSent(4, 0, 9);
    }
}
