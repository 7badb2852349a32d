/*
 * Keeps tracks that failed to send in files/iktracker/tracks, one JSON body per line. save()
 * appends on the executor and trims the oldest lines to the configured buffer size. take() removes
 * and parses the oldest lines. Both rewrite the whole file and lock the same instance, so they
 * never interleave.
 */
package store;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import gsonutil.GsonUtil;
import model.GenericTrack;
import tracker.config.TrackerCore;
import util.TrackerLogger;

/**
 * 未能上报的埋点存在文件里（一行一条 JSON），总大小不超过配置的缓存大小，超出时丢掉最早的
 */
public class TrackStorage {
    private final File file;
    private final Executor executor;

    public TrackStorage(Context context, Executor executor) {
        this.file = new File(context.getFilesDir(), "iktracker/tracks");
        this.executor = executor;
    }

    public void save(GenericTrack[] tracks) {
        executor.execute(() -> {
            synchronized (this) {
                List<String> lines = read();
                for (GenericTrack track : tracks) {
                    lines.add(track.body.toString());
                }
                // The limit is read on each save, so a changed buffer size takes effect on the
                // next save.
                long limit = TrackerCore.getInstance().getConfig().getBufferSize();
                long size = 0;
                for (String line : lines) {
                    // Counts characters plus one for each newline, not encoded bytes.
                    size += line.length() + 1;
                }
                // Drops from the oldest end: with a limit of 100 and three 40-character lines, the
                // size is 123, so the first line goes and 82 remains. A single new line larger
                // than the limit is dropped as well.
                while (size > limit && !lines.isEmpty()) {
                    size -= lines.remove(0).length() + 1;
                }
                write(lines);
            }
        });
    }

    /** 取出（并删除）最早的至多 max 条 */
    public synchronized GenericTrack[] take(int max) {
        List<String> lines = read();
        // A negative max makes subList throw. A max of 0 returns an empty array and writes the
        // file back unchanged.
        List<String> head = lines.subList(0, Math.min(max, lines.size()));
        GenericTrack[] tracks = new GenericTrack[head.size()];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new GenericTrack(GsonUtil.fromJson(head.get(i), JsonObject.class));
        }
        // Clearing the view removes the taken lines from lines, so only the remainder is written
        // back.
        head.clear();
        write(lines);
        return tracks;
    }

    private List<String> read() {
        try {
            return file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
        } catch (IOException e) {
            TrackerLogger.error("iktrack storage read failed: " + e);
            // A failed read looks like an empty store, so a save that follows writes only the new
            // tracks.
            return new ArrayList<>();
        }
    }

    private void write(List<String> lines) {
        try {
            // Creates the iktracker directory on first use. Files.write truncates the file and
            // ends every line with a line separator.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            TrackerLogger.error("iktrack storage write failed: " + e);
        }
    }
}
