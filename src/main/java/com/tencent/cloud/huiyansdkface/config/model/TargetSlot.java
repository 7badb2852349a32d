/*
 * Names target slots by int code: BACK is -1, FRONT is -2, and TARGET0 to TARGET5 are 0 to 5.
 */
package com.tencent.cloud.huiyansdkface.config.model;

import tracing.TraceLog;

public enum TargetSlot {
    BACK(-1),
    FRONT(-2),
    TARGET0(0),
    TARGET1(1),
    TARGET2(2),
    TARGET3(3),
    TARGET4(4),
    TARGET5(5);
    /**
     * Each enum constant is a single shared instance, so this flag is global state seen by every
     * user of the constant.
     */
    public boolean selected;
    public int value;

    TargetSlot(int value) {
        this.value = value;
    }

    public int getValue() {
        TraceLog.mark("");
        return this.value;
    }

    public void setSelected(boolean selected) {
        TraceLog.probe("");
        this.selected = selected;
        TraceLog.probe("");
    }

    public boolean isSelected() {
        TraceLog.note("");
        return this.selected;
    }
}
