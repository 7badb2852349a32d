/*
 * Wraps a ShakeDetector around the system SensorManager and forwards each detected shake to one
 * replaceable listener. The constructor looks up the sensor service and gives the detector a
 * callback that reads the current listener only when a shake happens, so setOnShakeListener works
 * before or after start. start registers the detector only when a SensorManager was obtained; stop
 * unregisters it and empties its sample window.
 */
package tech.fenmeria.log.upload.shake;

import android.content.Context;
import android.hardware.SensorManager;

import trace.TraceLog;

public class IKShakeShake {
    public SensorManager sensorManager = null;

    public ShakeDetector detector;

    public IKShakeShake.OnShakeListener listener = null;

    public IKShakeShake(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        detector = new ShakeDetector(new ShakeDetector.ShakeAction() {
            @Override
            public void onShake() {
                TraceLog.note("");
                // The listener is looked up at each shake, so clearing it to null simply drops
                // later shakes instead of failing.
                if (IKShakeShake.getListener(IKShakeShake.this) != null) {
                    IKShakeShake.getListener(IKShakeShake.this).onShake();
                }
            }
        });
    }

    public static IKShakeShake.OnShakeListener getListener(IKShakeShake shake) {
        TraceLog.note("");
        IKShakeShake.OnShakeListener listener = shake.listener;
        TraceLog.note("");
        return listener;
    }

    public void stop() {
        detector.stop();
        TraceLog.stamp("");
    }

    public void start() {
        TraceLog.note("");
        if (sensorManager != null) {
            detector.start(sensorManager);
        }
        TraceLog.note("");
    }

    public void setOnShakeListener(IKShakeShake.OnShakeListener listener) {
        this.listener = listener;
        TraceLog.note("");
    }

    public interface OnShakeListener {
        void onShake();
    }
}
