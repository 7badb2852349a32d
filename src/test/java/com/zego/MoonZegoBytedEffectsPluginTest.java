/*
 * Checks the face effects plugin that MainActivity's engine registers on CHANNEL. init and then
 * initBytedEffect make each frame captured through ZegoExpressEngineInternalImpl come back
 * processed; lastProcessedFrame holds the frame, width and height sent back. A sticker with a
 * duration ends with an onFaceGiftPlayEnd event once that time has passed on the main looper,
 * which the tests advance with ShadowLooper.idleMainLooper. tearDown clears the custom video
 * process handler and turns processing off on the engine from getEngine(), so the next test starts
 * with neither.
 */
package com.zego;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsator.mooncat.MainActivity;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.internal.ZegoExpressEngineInternalImpl;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoonZegoBytedEffectsPluginTest {
    private static final String CHANNEL = "flutter.mooncat.zego.byted.channel";

    private DartExecutor dart;

    @Before
    public void setUp() {
        // A new activity and Flutter engine for each test, so the events list starts empty.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        ZegoExpressEngine.getEngine().setCustomVideoProcessHandler(null);
        ZegoExpressEngine.getEngine().enableCustomVideoProcessing(false, null);
    }

    @Test
    public void effectsAreSetAndEachCapturedFrameIsProcessedAndSentBack() {
        assertTrue(dart.channels().contains(CHANNEL));
        call("init", null, null);
        call("initBytedEffect", null, null);
        call("setBytedFilter", "path", "filter/Filter_01");
        call("updateBytedFilter", "value", 0.8);
        Map<String, Object> nodes = new HashMap<>();
        nodes.put("nodes", Arrays.asList("beauty_lite", "reshape_lite"));
        nodes.put("tag", Arrays.asList("smooth", "eye"));
        // Passes the nodes and tag lists in one map, which the single-key call helper cannot
        // build.
        assertEquals("success", dart.call(CHANNEL, "setBytedComposeNodes", nodes).kind);
        Map<String, Object> node = new HashMap<>();
        node.put("node", "beauty_lite");
        node.put("key", "smooth");
        node.put("value", 0.6);
        assertEquals("success", dart.call(CHANNEL, "updateBytedComposerNode", node).kind);

        Map<String, Object> sticker = new HashMap<>();
        sticker.put("path", "stickers/rabbit");
        sticker.put("duration", 1);
        assertEquals("success", dart.call(CHANNEL, "setBytedSticker", sticker).kind);
        // The sticker lasts 1 s: no end after 900 ms, then exactly one once 100 ms more pass.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertTrue(faceGiftPlayEnds().isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, faceGiftPlayEnds().size());

        int captured = ZegoExpressEngineInternalImpl.captureFrame(640, 480);
        int[] sent = ZegoExpressEngineInternalImpl.lastProcessedFrame;
        // The frame sent back differs from the captured one, so it went through processing, and
        // its width stays 640.
        assertNotEquals(captured, sent[0]);
        assertEquals(640, sent[1]);
        assertEquals("success", dart.call(CHANNEL, "destroyBytedEffect", null).kind);
    }

    @Test
    public void beforeInitBytedEffectCallsOnlyReplyAndFramesAreNotProcessed() {
        // Without initBytedEffect these calls still reply success.
        call("init", null, null);
        call("setBytedFilter", "path", "filter/Filter_01");
        call("updateBytedFilter", "value", 0.5);
        ZegoExpressEngineInternalImpl.captureFrame(320, 240);
        // No frame is sent back, so nothing is processed before initBytedEffect.
        assertNull(ZegoExpressEngineInternalImpl.lastProcessedFrame);

        // an empty sticker path ends the gift at once
        call("setBytedSticker", "path", "");
        // The end comes without idling the looper.
        assertEquals(1, faceGiftPlayEnds().size());
    }

    @Test
    public void aStickerSetBeforeTheLastOneEndsRunsItsOwnDuration() {
        call("initBytedEffect", null, null);
        Map<String, Object> sticker = new HashMap<>();
        sticker.put("duration", 1);
        // Rabbit is set at 0 ms and cat at 600 ms; the loop ends at 1200 ms.
        for (String path : new String[] {"stickers/rabbit", "stickers/cat"}) {
            sticker.put("path", path);
            dart.call(CHANNEL, "setBytedSticker", sticker);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        // Rabbit's end would have fallen at 1000 ms, yet none is seen by 1200 ms.
        assertTrue(faceGiftPlayEnds().isEmpty());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Cat's own second runs out at 1600 ms and ends the gift once.
        assertEquals(1, faceGiftPlayEnds().size());
    }

    @Test
    public void destroyCancelsThePendingStickerClearAndAStoppedProcessPassesFramesThrough() {
        call("init", null, null);
        call("initBytedEffect", null, null);
        Map<String, Object> sticker = new HashMap<>();
        sticker.put("path", "stickers/rabbit");
        sticker.put("duration", 1);
        dart.call(CHANNEL, "setBytedSticker", sticker);
        ZegoExpressEngineInternalImpl.captureFrame(640, 480);
        call("destroyBytedEffect", null, null);
        // Two seconds pass, past the sticker's 1 s, with no end, so destroy cancelled the pending
        // clear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(faceGiftPlayEnds().isEmpty());

        // the engine stops processing: the released effects are freed, and a later frame goes back unchanged
        ZegoExpressEngine.getEngine().enableCustomVideoProcessing(false, null);
        call("init", null, null);
        int captured = ZegoExpressEngineInternalImpl.captureFrame(640, 480);
        // Unprocessed, the frame goes back as captured: its value, 640 and 480.
        assertArrayEquals(new int[] {captured, 640, 480}, ZegoExpressEngineInternalImpl.lastProcessedFrame);
    }

    /**
     * A null key sends an empty map; every call must reply success.
     */
    private void call(String method, String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        if (key != null) {
            args.put(key, value);
        }
        assertEquals("success", dart.call(CHANNEL, method, args).kind);
    }

    private List<DartExecutor.Event> faceGiftPlayEnds() {
        List<DartExecutor.Event> events = dart.events();
        // Keeps only the onFaceGiftPlayEnd events from the list the executor returns.
        events.removeIf(e -> !"onFaceGiftPlayEnd".equals(e.method));
        return events;
    }
}
