// Stand-in for the RTC SDK's range-scene team JNI API (not served by a registry): accepts each request under a new seq.
package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.entity.ZegoSeq;
import im.zego.zegoexpress.entity.ZegoTeamParam;

import java.util.concurrent.atomic.AtomicInteger;

public class ZegoRangeSceneTeamJniAPI {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static int joinTeamJni(int handle, ZegoSeq seq, ZegoTeamParam param) {
        seq.seq = SEQ.incrementAndGet();
        return 0;
    }

    public static int leaveTeamJni(int handle, ZegoSeq seq, int teamID) {
        seq.seq = SEQ.incrementAndGet();
        return 0;
    }
}
