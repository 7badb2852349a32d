/*
 * A throughput Report that sets rtt, value and latency from rtt and also stores the measured
 * throughput.
 */
package model;

/** 吞吐样本 */
public class ThroughputSample extends Report {
    public ThroughputSample(double rtt, double throughput) {
        super("throughput", rtt);
        this.throughput = throughput;
    }
}
