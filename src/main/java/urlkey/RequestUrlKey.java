/*
 * Kept at runtime, so the key can be read by reflection from the annotated request class; urlKey
 * has no default and must be given.
 */
package urlkey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 请求类的 URL key，由 RemoteConfigManager 解析为地址 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestUrlKey {
    String urlKey();
}
