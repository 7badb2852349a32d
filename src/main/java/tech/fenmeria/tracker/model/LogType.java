/*
 * Action reports as "action"; Locale.ROOT keeps the lowercasing the same under any device locale.
 */
package tech.fenmeria.tracker.model;

import java.util.Locale;

/** 埋点类型，上报时用小写名 */
public enum LogType {
    Action;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
