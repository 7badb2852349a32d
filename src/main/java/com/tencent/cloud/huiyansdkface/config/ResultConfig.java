/*
 * Groups result settings: an on/off flag, one pivot size, and lists of sizes, ranges, tags and
 * labels. Each is set through a chained setter that returns this instance. No setter checks or
 * copies its argument, so the getters hand back exactly the references that were passed in.
 */
package com.tencent.cloud.huiyansdkface.config;

import com.tencent.cloud.huiyansdkface.config.model.IntRange;
import com.tencent.cloud.huiyansdkface.config.model.Size;
import java.util.List;
import tracing.TraceLog;

public class ResultConfig {
    /**
     * Stays false until setEnabled is called. The pivot and every list field start as null
     * instead, so callers of their getters must handle null when nothing was set.
     */
    private boolean enabled = false;
    private Size pivot;
    private List<Size> secondaryItems;
    private List<Size> primaryItems;
    private List<String> tags;
    private List<Size> tertiaryItems;
    private List<IntRange> ranges;
    private List<String> labels;

    public ResultConfig() {
    }

    /**
     * Null is accepted and simply clears the pivot.
     */
    public ResultConfig setPivot(Size size) {
        this.pivot = size;
        return this;
    }

    /**
     * Keeps the caller's list itself, so changing that list afterwards changes what getRanges
     * returns.
     */
    public ResultConfig setRanges(List<IntRange> list) {
        this.ranges = list;
        return this;
    }

    public ResultConfig setEnabled(boolean enabled) {
        TraceLog.note("");
        TraceLog.trace("");
        this.enabled = enabled;
        return this;
    }

    public List<IntRange> getRanges() {
        return this.ranges;
    }

    public ResultConfig setLabels(List<String> list) {
        this.labels = list;
        return this;
    }

    public List<String> getLabels() {
        return this.labels;
    }

    public ResultConfig setTags(List<String> list) {
        this.tags = list;
        return this;
    }

    public List<String> getTags() {
        TraceLog.probe("");
        return this.tags;
    }

    public ResultConfig setSecondaryItems(List<Size> list) {
        TraceLog.probe("");
        TraceLog.trace("");
        this.secondaryItems = list;
        return this;
    }

    public List<Size> getSecondaryItems() {
        List<Size> list = this.secondaryItems;
        TraceLog.note("");
        TraceLog.trace("");
        return list;
    }

    public ResultConfig setPrimaryItems(List<Size> list) {
        this.primaryItems = list;
        return this;
    }

    public List<Size> getPrimaryItems() {
        return this.primaryItems;
    }

    public ResultConfig setTertiaryItems(List<Size> list) {
        this.tertiaryItems = list;
        return this;
    }

    public List<Size> getTertiaryItems() {
        return this.tertiaryItems;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
