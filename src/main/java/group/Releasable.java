/*
 * Cleanup hook; FriendMethodHandler implements it to unregister its listener and drop its router.
 */
package group;

/** 释放时要做清理的对象 */
public interface Releasable {
    void release();
}
