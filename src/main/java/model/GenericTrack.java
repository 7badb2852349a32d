/*
 * Wraps one tracking event's JSON object, kept by reference rather than copied, ready for
 * reporting.
 */
package model;

import com.google.gson.JsonObject;

/** 一条待上报的埋点：对象的字段加上 md_eid、md_etype、md_time（可选 md_path） */
public final class GenericTrack {
    public final JsonObject body;

    public GenericTrack(JsonObject body) {
        this.body = body;
    }
}
