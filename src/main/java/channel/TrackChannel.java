package channel;

/** 埋点管道中的一段，由 TrackPipeline 启动 */
public interface TrackChannel {
    void start();
}
