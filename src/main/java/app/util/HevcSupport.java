/*
 * Reports whether any regular codec that is a decoder has a name containing hevc, logging every
 * codec's name and supported types along the way.
 */
package app.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import app.trace.TraceLog;

public class HevcSupport {
    public static Map<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put("", MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    /**
     * Encoders are skipped, and the match is a case-sensitive substring of the codec name, not of
     * its supported MIME types. For example, x.hevc.decoder counts but x.HEVC.decoder does not.
     * The loop never breaks early, so every codec is logged.
     */
    public static boolean supportsHevc() {
        boolean flag = false;
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mcInfo = mcl.getCodecInfos();
        for (MediaCodecInfo codecInfo : mcInfo) {
            Logger.log("是否支持H265 codecInfo name= " + codecInfo.getName() + " ;supportType= " + Arrays.toString(codecInfo.getSupportedTypes()));
            if (codecInfo.isEncoder()) {
                continue;
            }
            if (codecInfo.getName().contains("hevc")) {
                flag = true;
            }
        }
        TraceLog.tag("");
        return flag;
    }
}
