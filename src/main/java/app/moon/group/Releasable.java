package app.moon.group;

/** 即 group.Releasable */
public interface Releasable extends group.Releasable {
}
