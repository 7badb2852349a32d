package listener;

/** 即 callback.MapCallback */
public interface MapCallback extends callback.MapCallback {
}
