/*
 * Base network-quality sample. The two-argument constructor copies one measurement into rtt, value
 * and latency and one name into type and protocol. Subclasses add throughput or size, and
 * timestamp is the creation time in epoch milliseconds.
 */
package model;

/** 一个网络质量样本：rtt 与 value、type 与 protocol 是同一个值的两个名字 */
public class Report {
    public double rtt;
    public double value;
    public double latency;
    public double throughput;
    public double jitter;
    /** 3: 还没分类 */
    public int quality = 3;
    public String type = "";
    public String protocol = "";
    public long timestamp = System.currentTimeMillis();

    public Report() {
    }

    public Report(String type, double rtt) {
        this.type = type;
        this.protocol = type;
        this.rtt = rtt;
        this.value = rtt;
        this.latency = rtt;
    }
}
