/*
 * Collects network measurement reports in memory and turns them into a quality score and result on
 * demand. addReport validates each report, then enqueue files it by type into one of three
 * per-type queues, each passed a limit of 50, and into a shared queue with a limit of 150.
 * getScore and getResult work from snapshot copies of these queues and reuse their last answer for
 * 500 ms. The single instance is created eagerly, and init must supply a context before getContext
 * returns one.
 */
package net.brarolix;

import android.content.Context;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.network.quality.DebugLog;
import app.network.quality.NetworkUtils;
import app.network.quality.QualityScorer;

import model.LatencySample;
import model.PingSample;
import model.QualityResult;
import model.Report;
import model.ThroughputSample;

import tracing.TraceLog;

public class ReportManager {
    public static final String TAG = "";

    public static ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public boolean initialized = false;
    public Context context;

    public final ConcurrentLinkedQueue<PingSample> pingSamples = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<LatencySample> latencySamples = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<ThroughputSample> throughputSamples = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<Report> allReports = new ConcurrentLinkedQueue<>();

    public final void enqueue(Report report) {

        // The instanceof checks run in this order, so a type that matches more than one branch
        // goes to the first. A report of any other type is dropped and never reaches allReports.
        if (report instanceof LatencySample) {
            NetworkUtils.addBounded((LatencySample) report, latencySamples, 50);
        } else if (report instanceof ThroughputSample) {
            NetworkUtils.addBounded((ThroughputSample) report, throughputSamples, 50);
        } else if (report instanceof PingSample) {
            NetworkUtils.addBounded((PingSample) report, pingSamples, 50);
        } else {
            TraceLog.mark("");
            return;
        }
        NetworkUtils.addBounded(report, allReports, 150);
        TraceLog.mark("");
    }


    public Context getContext() {
        // Logs but does not throw, so callers get null before init.
        if (context == null) {
            DebugLog.logStop("need init first to use this lib.");
        }
        return context;
    }

    public LinkedList<PingSample> getPingSamples() {
        // A copy, so the scorer iterates a fixed list while other threads keep adding to the live
        // queue.
        return new LinkedList<>(pingSamples);
    }

    /**
     * Last computed score and the time it was computed, in milliseconds.
     */
    public volatile int cachedScore;
    public volatile long scoreTime;

    public int getScore() {
        long now = System.currentTimeMillis();
        // The initial scoreTime of 0 makes the first call compute. Example: a score computed at
        // 10000 ms is returned again at 10499 and recomputed at 10500.
        if (now - scoreTime < 500) {
            DebugLog.logStart("use last score.");
            return cachedScore;
        }
        cachedScore = QualityScorer.scoreRecentPings(now, getPingSamples());
        scoreTime = now;
        return cachedScore;
    }

    public volatile QualityResult cachedResult;
    public volatile long resultTime;

    public QualityResult getResult() {
        long now = System.currentTimeMillis();
        if (now - resultTime < 500) {
            DebugLog.logStart("use last result.");
            return cachedResult;
        }
        // Scored from the shared queue of all report types, not just ping samples.
        cachedResult = QualityScorer.evaluateQuality(now, getReports());
        resultTime = now;
        return cachedResult;
    }


    public LinkedList<Report> getReports() {
        return new LinkedList<>(allReports);
    }


    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        this.context = context;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addReport(Report rttReport) {
        TraceLog.probe("");
        TraceLog.note("");

        if (rttReport == null) {
            DebugLog.logEvent("rttReport can not be null.");
            return;
        }
        // Zero, negative and near-zero values such as 0.00005 ms are treated as invalid.
        if (rttReport.rtt < 0.0001) {
            DebugLog.logEvent("rtt is close to or below zero ms, just drop it as invalid data.");
            return;
        }
        // Only ping samples carry a size; sizes of zero or below are rejected.
        if (rttReport instanceof PingSample && ((PingSample) rttReport).sizeInKB <= 0) {
            DebugLog.logEvent("sizeInKB is below zero, just drop it as invalid data.");
            return;
        }

        // Logging happens after queuing, so a logged report is already in the queues.
        enqueue(rttReport);

        if (rttReport instanceof PingSample) {
            PingSample sizeReport = (PingSample) rttReport;
            DebugLog.logStart(String.format(Locale.US, "add %s report, rtt: %.3fms  size: %.2fkb, waitTime: %.3fms", sizeReport.type, sizeReport.rtt, sizeReport.sizeInKB, sizeReport.waitTime));
        } else {
            DebugLog.logStart(String.format(Locale.US, "add %s report, rtt: %.3fms", rttReport.type, rttReport.rtt));
        }

    }

}
