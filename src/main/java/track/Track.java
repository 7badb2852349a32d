/*
 * Kept at runtime, so it can be read by reflection from the annotated class. Only md_eid has no
 * default, so @Track(md_eid = "x") alone gives type Action, not real time, Normal priority, path
 * included.
 */
package track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tech.fenmeria.tracker.model.LogType;
import tech.fenmeria.tracker.model.TrackerPriority;

/**
 * 标注可作为埋点发送的对象：事件 id、类型、是否实时发送、优先级、是否带上当前页面路径
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Track {
    String md_eid();

    LogType md_etype() default LogType.Action;

    boolean isRealTime() default false;

    TrackerPriority md_priority() default TrackerPriority.Normal;

    boolean needMdPath() default true;
}
