/*
 * Keeps the two latest server-sent settings objects in volatile static fields, so a value set on
 * one thread is visible to others; both stay null until set.
 */
package config;

import org.json.JSONObject;

/** 服务端下发的原子参数设置 */
public final class AtomSettings {
    private static volatile JSONObject atomSettings;
    private static volatile JSONObject atomSettingsExtra;

    public static void setAtomSettings(JSONObject value) { atomSettings = value; }

    public static JSONObject getAtomSettings() { return atomSettings; }

    public static void setAtomSettingsExtra(JSONObject value) { atomSettingsExtra = value; }

    public static JSONObject getAtomSettingsExtra() { return atomSettingsExtra; }
}
