/*
 * Holds face-related settings that are built up through chained setters, each returning this same
 * instance, and read back through matching getters. The size, text and range settings are wrapped
 * in Option and start as the shared Absent.INSTANCE. Their setters ignore null, so those getters
 * never return null. The threshold, the step list and the listener are plain values, and the
 * threshold is limited to the range 0 to 1.
 */
package com.tencent.cloud.huiyansdkface.config;

import com.tencent.cloud.huiyansdkface.config.model.IntRange;
import com.tencent.cloud.huiyansdkface.config.model.Size;
import com.tencent.cloud.huiyansdkface.camera.config.option.Absent;
import java.util.List;
import tracing.TraceLog;

public class FaceConfig {
    /**
     * Starts at -1, which is outside the range setThreshold accepts, so getThreshold returns -1
     * until an accepted value has been set.
     */
    private float threshold = -1f;
    private Option<Size> primaryBounds = Absent.INSTANCE;
    private Option<Size> secondaryBounds = Absent.INSTANCE;
    private Option<Size> fallbackBounds = Absent.INSTANCE;
    private Option<String> primaryText = Absent.INSTANCE;
    private Option<String> secondaryText = Absent.INSTANCE;
    private Option<IntRange> ranges = Absent.INSTANCE;
    private List<Step> entries;
    private Listener callback;

    public FaceConfig() {
    }

    /**
     * Values outside 0 to 1 inclusive are dropped and the previous value is kept. For example, 0.8
     * is stored, while 1.5 or -0.2 leave the field unchanged. NaN fails both comparisons and is
     * dropped as well.
     */
    public FaceConfig setThreshold(float threshold) {
        if (threshold >= 0 && threshold <= 1) {
            this.threshold = threshold;
        }
        return this;
    }

    public FaceConfig setCallback(Listener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A null option is ignored rather than stored, which keeps the Absent default or any earlier
     * option. The other Option setters follow the same rule.
     */
    public FaceConfig setPrimaryText(Option<String> option) {
        if (option != null) {
            this.primaryText = option;
        }
        return this;
    }

    /**
     * Stores the caller's list reference as it is, including null, so later changes to that list
     * show through getEntries.
     */
    public FaceConfig setEntries(List<Step> entries) {
        this.entries = entries;
        return this;
    }

    public List<Step> getEntries() {
        List<Step> list = this.entries;
        TraceLog.probe("");
        TraceLog.mark("");
        return list;
    }

    public FaceConfig setSecondaryText(Option<String> option) {
        if (option != null) {
            this.secondaryText = option;
        }
        return this;
    }

    public Listener getCallback() {
        return this.callback;
    }

    public FaceConfig setRanges(Option<IntRange> option) {
        if (option != null) {
            this.ranges = option;
        }
        return this;
    }

    public Option<String> getPrimaryText() {
        Option<String> option = this.primaryText;
        TraceLog.note("");
        TraceLog.trace("");
        return option;
    }

    public FaceConfig setSecondaryBounds(Option<Size> option) {
        if (option != null) {
            this.secondaryBounds = option;
        }
        return this;
    }

    public Option<String> getSecondaryText() {
        return this.secondaryText;
    }

    public FaceConfig setPrimaryBounds(Option<Size> option) {
        if (option != null) {
            this.primaryBounds = option;
        }
        TraceLog.mark("");
        return this;
    }

    public Option<IntRange> getRanges() {
        return this.ranges;
    }

    public FaceConfig setFallbackBounds(Option<Size> option) {
        if (option != null) {
            this.fallbackBounds = option;
        }
        return this;
    }

    public Option<Size> getSecondaryBounds() {
        return this.secondaryBounds;
    }

    public Option<Size> getPrimaryBounds() {
        TraceLog.trace("");
        Option<Size> option = this.primaryBounds;
        TraceLog.trace("");
        return option;
    }

    public Option<Size> getFallbackBounds() {
        return this.fallbackBounds;
    }

    public float getThreshold() {
        return this.threshold;
    }
}
