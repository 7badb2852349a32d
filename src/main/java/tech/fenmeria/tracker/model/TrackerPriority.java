/*
 * Has a single constant, Normal, with no weight or order attached.
 */
package tech.fenmeria.tracker.model;

/** 埋点发送优先级 */
public enum TrackerPriority {
    Normal
}
