/*
 * Holds numeric test-case identifiers grouped by feature area, and two static entry points that
 * each return 0. Each ID packs its group number into the top byte and a per-group index into the
 * low 24 bits, so IDs from different groups never collide.
 */
package im.zego.zegoexpress.utils;

import trace.TraceLog;

public final class ZegoUnitTest {
    /**
     * Returns 0 without reading ztc.
     */
    public static int setTestCase(ZegoTestCase ztc) {
        TraceLog.markEnter("");
        TraceLog.markExit("");
        return 0;
    }

    /**
     * Always returns 0.
     */
    public static int triggerCallback() {
        TraceLog.markEnter("");
        TraceLog.markEnter("");
        return 0;
    }

    /**
     * Group numbers 0 to 5 that become the top byte of each ID in ZegoUnitTestCaseID. The fields
     * are public and not final, but the IDs read them only once, when ZegoUnitTestCaseID is
     * initialized, so a later change here does not alter existing IDs.
     */
    public static final class ZegoUnitTestGroup {
        public static int TEST_CASE_GROUP_INITSDK = 0;
        public static int TEST_CASE_GROUP_ROOM = 1;
        public static int TEST_CASE_GROUP_PUBLISHER = 2;
        public static int TEST_CASE_GROUP_PLAYER = 3;
        public static int TEST_CASE_GROUP_IM = 4;
        public static int TEST_CASE_GROUP_DEVICE = 5;
        public ZegoUnitTestGroup() {
        }
    }

    /**
     * Each ID is (group << 24) + index. For example, ROOM_LOGIN_ROOM_OK is (1 << 24) + 2 =
     * 16777218, and DEVICE_ON_CAPTURE_SOUNDLEVEL_CASE1 is (5 << 24) + 3 = 83886083. The group is
     * recovered with id >>> 24 and the index with id & 0xFFFFFF.
     */
    public static final class ZegoUnitTestCaseID {
        /**
         * INITSDK indices here begin at 3, so (0 << 24) + 3 is just 3.
         */
        public static int TEST_CASE_ID_INITSDK_GET_VERSION_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_INITSDK << 24) + 3;
        public static int TEST_CASE_ID_INITSDK_SET_DEBUG_VERBOSE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_INITSDK << 24) + 4;
        public static int TEST_CASE_ID_ROOM_STREAM_UPDATE_OK = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 1;
        public static int TEST_CASE_ID_ROOM_LOGIN_ROOM_OK = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 2;
        public static int TEST_CASE_ID_ROOM_LOGIN_ROOM_FAIL = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 3;
        public static int TEST_CASE_ID_ROOM_STATE_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 4;
        public static int TEST_CASE_ID_ROOM_USER_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 5;
        public static int TEST_CASE_ID_ROOM_GET_STREAM_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_ROOM << 24) + 6;
        public static int TEST_CASE_ID_PUBLISHER_VIDEO_CONFIG_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 1;
        public static int TEST_CASE_ID_PUBLISHER_STATE_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 2;
        public static int TEST_CASE_ID_PUBLISHER_QUALITY_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 3;
        public static int TEST_CASE_ID_PUBLISHER_MEDIA_EVENT_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 4;
        public static int TEST_CASE_ID_PUBLISHER_RECV_AUDIO_FIRST_FRAME_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 5;
        public static int TEST_CASE_ID_PUBLISHER_RECV_VIDEO_FIRST_FRAME_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 6;
        public static int TEST_CASE_ID_PUBLISHER_VIDEO_SIZE_CHANGED_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PUBLISHER << 24) + 7;
        /**
         * PLAYER indices begin at 2; index 1 is not assigned in this group.
         */
        public static int TEST_CASE_ID_PLAYER_STATE_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 2;
        public static int TEST_CASE_ID_PLAYER_QUALITY_UPDATE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 3;
        public static int TEST_CASE_ID_PLAYER_MEDIA_EVENT_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 4;
        public static int TEST_CASE_ID_PLAYER_RECV_AUDIO_FIRST_FRAME_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 5;
        public static int TEST_CASE_ID_PLAYER_RECV_VIDEO_FIRST_FRAME_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 6;
        public static int TEST_CASE_ID_PLAYER_RENDER_VIDEO_FIRST_FRAME_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 7;
        public static int TEST_CASE_ID_PLAYER_VIDEO_SIZE_CHANGED_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_PLAYER << 24) + 8;
        public static int TEST_CASE_ID_IM_SEND_ROOM_MESSAGE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_IM << 24) + 1;
        public static int TEST_CASE_ID_IM_RECV_ROOM_MESSAGE_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_IM << 24) + 2;
        public static int TEST_CASE_ID_DEVICE_ON_ERROR_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_DEVICE << 24) + 1;
        public static int TEST_CASE_ID_DEVICE_ON_SOUNDLEVEL_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_DEVICE << 24) + 2;
        public static int TEST_CASE_ID_DEVICE_ON_CAPTURE_SOUNDLEVEL_CASE1 = (ZegoUnitTestGroup.TEST_CASE_GROUP_DEVICE << 24) + 3;

        public ZegoUnitTestCaseID() {
        }
    }
}
