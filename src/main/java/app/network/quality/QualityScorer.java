/*
 * Turns latency, throughput and ping samples into 0–100 scores and combines recent ones into a
 * QualityResult. Each scorer maps a raw value through piecewise-linear bands built on interpolate,
 * and scoreSample dispatches on the sample's runtime type. evaluateQuality walks a sample list
 * from its tail. It averages latency scores from within 5000 of now, weighted by protocolWeight,
 * and classifies samples from within 15000 as within or beyond their limit; flips between those
 * classes, damped by decayWeight, lower the throughput score. It also asks NetworkUtils, through
 * ReportManager's context, whether the device is offline.
 */
package app.network.quality;

import android.content.Context;

import java.util.LinkedList;
import java.util.ListIterator;

import net.brarolix.ReportManager;
import model.LatencySample;
import model.PingSample;
import model.QualityResult;
import model.Report;
import model.ThroughputSample;
import trace.TraceLog;

public class QualityScorer {

    /**
     * Walks from the tail, so the list must grow toward newer samples: the first ping more than
     * 5000 older than now ends the scan. Each remaining ping's scoreRtt value is averaged with
     * protocolWeight as its weight, and -1 means no usable ping. For example, two tcp pings
     * scoring 80 and 60 at ages 100 and 500 weigh 17.5 and 3.5, giving (1400 + 210) / 21 ≈ 76.7,
     * truncated to 76.
     */
    public static int scoreRecentPings(long now, LinkedList<PingSample> pings) {
        int score = -1;
        if (pings == null || pings.size() == 0) return score;

        ListIterator<PingSample> iterator = pings.listIterator(pings.size());
        double total = 0, weight = 0;
        boolean anyFresh = false;

        while (iterator.hasPrevious()) {
            PingSample s = iterator.previous();
            if (s == null) continue;
            if (now - s.timestamp > 5000) break;
            int r = scoreRtt(s.rtt);
            if (r == -1) continue;
            anyFresh = true;
            double w = protocolWeight(s.protocol, now, s.timestamp);
            total += w * r;
            weight += w;
        }

        if (anyFresh) {
            score = (int) (total / weight);
        }

        return score;
    }

    /**
     * Scans newest-first until a sample is older than maxAge and reports whether any of them has a
     * value strictly between 0.0001 and 10000. evaluateQuality uses it to withhold the offline
     * result 5 when such a sample exists.
     */
    public static boolean hasRecentValidSample(long now, LinkedList<Report> list, long maxAge) {
        if (list == null || list.size() == 0) return false;

        ListIterator<Report> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            Report sample = iterator.previous();
            if (sample == null) continue;

            long age = now - sample.timestamp;
            if (age > maxAge) break;

            double value = sample.value;
            if (0.0001 < value && 10000 > value) {
                return true;
            }
        }
        return false;
    }

    // 1 when the sample is within its limit, 2 when it is not, 3 when it cannot be classified
    public static int classifySample(Report sample) {
        // Values below 0.0001 include zero and negatives, so those samples stay unclassified (3).
        if (sample == null || sample.value < 0.0001) return 3;

        long timeout = timeoutFor(sample.protocol);
        // Samples of the protocol matched by this literal are cast to PingSample and pass with a
        // scorePing of at least 30; every other protocol passes when its value does not exceed
        // timeoutFor.
        boolean ok = sample.protocol.equals("")
                ? scorePing((PingSample) sample) >= 30
                : sample.value <= timeout;

        return ok ? 1 : 2;
    }

    /**
     * Only a protocol resolving to index 1 gets the tighter limit of 200; index 0 (tcp), index 2
     * and unmatched protocols all get 1000.
     */
    public static long timeoutFor(String protocol) {
        // Protocol index, matched by hash first and then by equality
        int hashCode = protocol.hashCode();
        int index;
        if (hashCode != 114657) {
            if (hashCode != 3213448) {
                if (hashCode == 3441010 && protocol.equals("")) {
                    index = 1;
                } else {
                    index = -1;
                }
            } else if (protocol.equals("")) {
                index = 2;
            } else {
                index = -1;
            }
        } else if (protocol.equals("tcp")) {
            index = 0;
        } else {
            index = -1;
        }

        if (index != 1) {
            return 1000;
        }
        return 200;
    }

    /**
     * Expects samples ordered oldest to newest, since the backward walk stops at the first sample
     * older than 15000. Each sample's quality field is written here as a cache, so a sample that
     * is classified once keeps its class on later calls.
     */
    public static QualityResult evaluateQuality(long now, LinkedList<Report> samples) {
        Context context = ReportManager.getInstance().getContext();

        //no network available
        boolean offline = false;
        // Without a context from ReportManager the offline check is skipped and the device is
        // treated as online.
        if (context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                offline = true;
            }
        }

        // 5 when offline, 3 otherwise
        if (samples == null) return offline ? new QualityResult(5) : new QualityResult(3);

        int res = 3;
        QualityResult result = new QualityResult(res);

        double total = 0, weight = 0;

        Report lastClassified = null;
        int count = 0;
        double penalty = 0;

        ListIterator<Report> iterator = samples.listIterator(samples.size());
        boolean hasLatency = false;

        while (iterator.hasPrevious()) {
            Report s = iterator.previous();

            if (s == null) continue;

            long age = now - s.timestamp;

            if (age <= 5000) {
                //latency
                if (s.value <= 0) continue;
                int r = scoreSample(s);
                if (r != -1) {
                    double w = protocolWeight(s.protocol, now, s.timestamp);
                    total += w * r;
                    weight += w;
                    hasLatency = true;
                }
            }

            // Samples aged over 5000 but no more than 15000 contribute only to the classification
            // below, and the first one past 15000 ends the loop.
            if (age > 15000) break;

            //throughput; 3 marks a sample that is not classified yet
            if (s.quality == 3) {
                s.quality = classifySample(s);
            }

            int t = s.quality;
            if (t == 3) continue;

            count++;

            if (lastClassified == null) {
                lastClassified = s;
                continue;
            }

            // A flip between consecutive classified samples, taken newest first, adds the older
            // sample's decay weight: 1 within 5000, 0.6 within 10000, 0.36 within 15000.
            if (lastClassified.quality != t) {
                double decay = decayWeight(now, s.timestamp);
                penalty += decay;
                lastClassified = s;
            }
        }

        // Calculate latency metrics
        if (hasLatency) {
            // The weighted latency average is rated 1 at 50 or above and 2 below that.
            result.latencyScore = (int) (total / weight);
            result.latencyRating = result.latencyScore >= 50
                    ? 1
                    : 2;

        }

        // Calculate throughput metrics
        if (count >= 3) {
            // Each of the count - 1 gaps adds at most 1, so the score stays within 0..100. For
            // example, five classified samples with flips weighted 1 and 0.6 give 100 - (int)(160
            // / 4) = 60, which is rated 1 because it is at least 33.
            int qualityAfterPenalty = 100 - (int) (penalty * 100 / (count - 1));

            result.throughputScore = qualityAfterPenalty;
            result.throughputRating = qualityAfterPenalty >= 33
                    ? 1
                    : 2;

        } else if (count >= 2 && penalty == 0) {
            result.throughputScore = 90;
            result.throughputRating = 1;
        }

        // Determine an overall result
        if (offline && !hasRecentValidSample(now, samples, 15000)) {
            result.result = 5;
        } else {
            if (result.latencyRating == 2) {
                result.result = 2;
            } else if(result.latencyRating == 1 && result.throughputRating == 1) {
                result.result = 1;
            } else if(result.latencyRating == 1 && result.throughputRating == 2) {
                result.result = 4;
            }
        }

        return result;
    }


    /**
     * Falls linearly from lScore at lIncl to lScore - lRange at uExcl and never drops below lScore
     * - lRange. For example, interpolate(90, 10, 80, 40, 120) = 90 - 10 * 40 / 80 = 85. Every
     * caller's bands end where the next band's lScore begins, so scores stay continuous across
     * band edges.
     */
    public static double interpolate(int lScore, int lRange, double val, long lIncl, long uExcl) {
        TraceLog.mark("");
        return Math.max(lScore - lRange, lScore - (lRange * (val - lIncl)) / (uExcl - lIncl));
    }

    /**
     * Steps down by a factor of 0.6 per 5000 of age: 1 up to 5000, 0.6 up to 10000, 0.36 up to
     * 15000, and 0 beyond that.
     */
    public static double decayWeight(long now, long timestamp) {
        long age = now - timestamp;
        double weight = 0;

        for(int i = 1; i <= 3; i++) {
            if(age <= i * 5000) {
                weight = Math.pow(0.6, i-1);
                break;
            }
        }

        return weight;
    }

    /**
     * Weight falls as 1000 / age, with age floored at 10, so a zero or negative age cannot divide
     * by zero and the base weight tops out at 100. tcp samples are multiplied by 1.75 and the
     * index-0 protocol by 0.64; for example, a tcp sample aged 500 weighs 2 * 1.75 = 3.5.
     */
    public static double protocolWeight(String protocol, long now, long timestamp) {
        double age = Math.max(now - timestamp, 10);
        double w = 1000 / age;

        // Protocol index, matched by hash first and then by equality
        int hashCode = protocol.hashCode();
        int index;
        if (hashCode != 114657) {
            if (hashCode != 3213448) {
                if (hashCode == 3441010 && protocol.equals("")) {
                    index = 0;
                } else {
                    index = -1;
                }
            } else if (protocol.equals("")) {
                index = 2;
            } else {
                index = -1;
            }
        } else if (protocol.equals("tcp")) {
            index = 1;
        } else {
            index = -1;
        }

        if (index == 0) {
            TraceLog.tick("");
            return w * 0.64;
        }
        if (index == 1) {
            TraceLog.tick("");
            return w * 1.75;
        }
        TraceLog.tick("");
        return w;
    }

    /**
     * Jitter picks the band thresholds, which loosen as jitter grows, and the sample value is
     * scored against them; negative jitter or jitter above 200 gives -1. For example, jitter 5 and
     * value 300 fall in the 150–450 band: 90 - 40 * 150 / 300 = 70.
     */
    public static int scorePing(PingSample sample) {
        if (sample == null) {
            return -1;
        }

        double t = sample.jitter;
        if (t < 0) {
            return -1;
        }

        if (t <= 10) {
            return scoreRange(sample.value, 50, 150, 450, 10000);
        }

        if (t <= 50) {
            return scoreRange(sample.value, 80, 400, 800, 10000);
        }

        if (t <= 100) {
            return scoreRange(sample.value, 150, 550, 1500, 10000);
        }

        if (t <= 200) {
            return scoreRange(sample.value, 300, 800, 5000, 10000);
        }

        return -1;
    }

    /**
     * Scores 100 below subGood, then falls 100→90, 90→50 and 50→5 across the three bands, and
     * returns a flat 5 at or beyond limit; a non-positive value gives -1.
     */
    public static int scoreRange(double t, long subGood, long aboveAverage, long poor, long limit) {
        if (t <= 0) {
            return -1;
        }

        if (t < subGood) {
            return 100;
        }

        double score;
        if (t < aboveAverage) {
            score = interpolate(100, 10, t, subGood, aboveAverage);
        } else if (t < poor) {
            score = interpolate(90, 40, t, aboveAverage, poor);
        } else if (t < limit) {
            score = interpolate(50, 45, t, poor, limit);
        } else {
            return 5;
        }

        return (int) score;
    }

    /**
     * Only a negative rtt is rejected, so 0 scores 100; the bands fall to 0 at 2000, and anything
     * slower also scores 0.
     */
    public static int scoreRtt(double rtt) {
        if (rtt < 0) {
            return -1;
        }

        double score;

        if (rtt < 40) {
            score = interpolate(100, 10, rtt, 0, 40);
        } else if (rtt < 120) {
            score = interpolate(90, 10, rtt, 40, 120);
        } else if (rtt < 240) {
            score = interpolate(80, 10, rtt, 120, 240);
        } else if (rtt < 400) {
            score = interpolate(70, 20, rtt, 240, 400);
        } else if (rtt < 1000) {
            score = interpolate(50, 40, rtt, 400, 1000);
        } else if (rtt < 2000) {
            score = interpolate(10, 10, rtt, 1000, 2000);
        } else {
            return 0;
        }

        return (int) score;
    }

    /**
     * Smaller throughput values score higher, and values at or below 0.0001 give -1. For example,
     * 500 sits in the 240–1000 band: 60 - 40 * 260 / 760 ≈ 46.3, truncated to 46.
     */
    public static int scoreThroughput(ThroughputSample sample) {
        TraceLog.probe("");
        if (sample == null) {
            TraceLog.probe("");
            return -1;
        }
        double t = sample.throughput;
        if (t <= 0.0001) {
            TraceLog.probe("");
            return -1;
        }
        double score;

        if (t < 30) {
            score = (int) interpolate(100, 10, t, 0, 30);
            TraceLog.probe("");
            return (int) score;
        }
        if (t < 130) {
            score = (int) interpolate(90, 10, t, 30, 130);
            TraceLog.probe("");
            return (int) score;
        }
        if (t < 240) {
            score = (int) interpolate(80, 20, t, 130, 240);
            TraceLog.probe("");
            return (int) score;
        }
        if (t < 1000) {
            score = (int) interpolate(60, 40, t, 240, 1000);
            TraceLog.probe("");
            return (int) score;
        }
        if (t < 2000) {
            score = (int) interpolate(20, 20, t, 1000, 2000);
            TraceLog.probe("");
            return (int) score;
        }
        TraceLog.probe("");
        return 0;
    }


    /**
     * Same shape as scoreThroughput, with band edges at 30, 140, 230, 880 and 2000. For example,
     * latency 100 gives 90 - 10 * 70 / 110 ≈ 83.6, truncated to 83.
     */
    public static int scoreLatencySample(LatencySample sample) {
        if (sample == null) {
            TraceLog.mark("");
            return -1;
        }
        double t = sample.latency;
        if (t <= 0.0001) {
            TraceLog.mark("");
            return -1;
        }
        double score;

        if (t < 30) {
            score = (int) interpolate(100, 10, t, 0, 30);
            TraceLog.mark("");
            return (int) score;
        }
        if (t < 140) {
            score = (int) interpolate(90, 10, t, 30, 140);
            TraceLog.mark("");
            return (int) score;
        }
        if (t < 230) {
            score = (int) interpolate(80, 20, t, 140, 230);
            TraceLog.mark("");
            return (int) score;
        }
        if (t < 880) {
            score = (int) interpolate(60, 40, t, 230, 880);
            TraceLog.mark("");
            return (int) score;
        }
        if (t < 2000) {
            score = (int) interpolate(20, 20, t, 880, 2000);
            TraceLog.mark("");
            return (int) score;
        }
        TraceLog.mark("");
        return 0;
    }


    /**
     * Tests LatencySample, then ThroughputSample, then PingSample. Any other Report scores -1,
     * which evaluateQuality leaves out of the latency average.
     */
    public static int scoreSample(Report sample) {
        return (sample instanceof LatencySample)
                ? scoreLatencySample((LatencySample) sample)
                : (sample instanceof ThroughputSample)
                ? scoreThroughput((ThroughputSample) sample)
                : (sample instanceof PingSample)
                ? scorePing((PingSample) sample)
                : -1;
    }
}
