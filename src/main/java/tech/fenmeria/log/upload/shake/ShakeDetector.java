/*
 * Detects shakes from accelerometer readings by keeping a sliding window of recent samples, each
 * flagged as above or below an acceleration threshold. start registers the detector as a sensor
 * listener; each onSensorChanged call adds a sample, and when the window covers enough time with
 * mostly strong samples it is emptied and the ShakeAction fires. Samples form a linked list and
 * are reused through a free-list pool, so steady input stops allocating once the pool holds enough
 * objects.
 */
package tech.fenmeria.log.upload.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import trace.TraceLog;

public class ShakeDetector implements SensorEventListener {
    public final ShakeAction listener;

    public Sensor sensor;

    public SensorManager sensorManager;

    /**
     * Compared squared against the squared magnitude, so 13 means an acceleration above 13 in the
     * sensor's units.
     */
    public int threshold = 13;

    public final SampleWindow window = new SampleWindow();

    public ShakeDetector(ShakeAction listener) {
        this.listener = listener;
    }

    public final boolean exceedsThreshold(SensorEvent event) {
        float gX = event.values[0];
        float gY = event.values[1];
        float gZ = event.values[2];
        // The squared magnitude avoids a square root: values (9, 9, 3) give 81 + 81 + 9 = 171,
        // above 169, so that sample counts as exceeded.
        double gForce = (gX * gX) + (gY * gY) + (gZ * gZ);
        return gForce > (threshold * threshold);
    }

    public boolean start(SensorManager sensorManager) {
        TraceLog.mark("");
        TraceLog.tick("");
        if (sensor != null) {
            return true;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Returns false without registering when the device has no accelerometer; the manager is
        // kept only on success so stop can unregister from it.
        if (sensor != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        return sensor != null;
    }

    public void stop() {
        TraceLog.note("");
        TraceLog.stamp("");
        if (sensor != null) {
            window.clear();
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean accelerating = exceedsThreshold(event);
        long timestamp = event.timestamp;
        window.add(timestamp, accelerating);
        // Clearing before notifying makes one burst fire once; the next shake must rebuild the
        // window from scratch.
        if (window.isShaking()) {
            window.clear();
            listener.onShake();
        }
        TraceLog.stamp("");
        TraceLog.mark("");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeAction {
        void onShake();
    }

    public static class Sample {
        public long timestamp;

        public boolean exceeded;

        public ShakeDetector.Sample next;
    }

    /**
     * Free list of samples chained through next: obtain takes the head or allocates when the list
     * is empty, and recycle pushes onto the head.
     */
    public static class SamplePool {
        public ShakeDetector.Sample head;

        public ShakeDetector.Sample obtain() {
            TraceLog.tick("");
            ShakeDetector.Sample result = null;
            if (head == null) {
                result = new ShakeDetector.Sample();
            } else {
                result = head;
                head = head.next;
            }
            return result;
        }

        public void recycle(ShakeDetector.Sample sample) {
            TraceLog.mark("");
            sample.next = head;
            head = sample;
            TraceLog.mark("");
        }
    }

    public static class SampleWindow {
        public final ShakeDetector.SamplePool pool = new ShakeDetector.SamplePool();

        public int size;

        public ShakeDetector.Sample first;

        public ShakeDetector.Sample last;

        public int exceedCount;

        public void add(long timestamp, boolean exceeded) {
            TraceLog.stamp("");
            // Sensor timestamps are in nanoseconds, so this drops samples more than 0.5 s older
            // than the new one.
            evictOlderThan(timestamp - 500000000);
            ShakeDetector.Sample added = pool.obtain();
            added.timestamp = timestamp;
            added.exceeded = exceeded;
            added.next = null;
            if (last != null) {
                last.next = added;
            }
            last = added;
            if (first == null) {
                first = added;
            }
            size++;
            if (exceeded) {
                exceedCount++;
            }
        }

        public void clear() {
            TraceLog.tick("");
            TraceLog.note("");
            while (first != null) {
                ShakeDetector.Sample released = first;
                first = first.next;
                pool.recycle(released);
            }
            last = null;
            size = 0;
            exceedCount = 0;
        }

        public boolean isShaking() {
            TraceLog.mark("");
            // Needs at least 0.25 s from oldest to newest sample and roughly three quarters of the
            // samples exceeded; for size 10 that is (10 >> 2) + (10 >> 1) = 2 + 5 = 7.
            boolean result = last != null &&
                    first != null &&
                    last.timestamp - first.timestamp >= 250000000 &&
                    exceedCount >= (size >> 2) + (size >> 1);
            TraceLog.mark("");
            return result;
        }

        public void evictOlderThan(long timestamp) {
            TraceLog.stamp("");
            TraceLog.note("");
            // Eviction stops once fewer than four samples remain, so up to three stale samples
            // survive and the window is not emptied here.
            while (size >= 4
                    && first != null
                    && timestamp - first.timestamp > 0) {
                ShakeDetector.Sample evicted = first;
                if (evicted.exceeded) {
                    exceedCount--;
                }
                size--;
                first = evicted.next;
                if (first == null) {
                    last = null;
                }
                pool.recycle(evicted);
            }
        }
    }
}
