/*
 * A Report of type latency whose rtt, value and latency all equal the given cost.
 */
package model;

/** 连接耗时样本 */
public class LatencySample extends Report {
    public LatencySample(double cost) {
        super("latency", cost);
    }
}
