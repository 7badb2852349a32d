/*
 * A ping Report whose round-trip time fills rtt, value and latency, and which also records payload
 * size and wait time.
 */
package model;

/** 带大小的往返样本 */
public class PingSample extends Report {
    public double sizeInKB;
    public double waitTime;

    public PingSample(double rtt, double sizeInKB, double waitTime) {
        super("ping", rtt);
        this.sizeInKB = sizeInKB;
        this.waitTime = waitTime;
    }
}
