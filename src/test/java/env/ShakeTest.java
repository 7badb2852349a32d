/*
 * Tests that the shake detector fires once for a burst of strong acceleration and not for gravity
 * alone. A shadow accelerometer is added to the sensor service, the detector is started, and
 * samples are pushed to its listener directly with timestamps spaced 50 ms apart. The listener
 * counts shakes in a one-element array, so the lambda can change it.
 */
package env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import tech.fenmeria.log.upload.shake.IKShakeShake;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Test
    public void aShakeIsDetectedAndCalmSamplesAreNot() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        int[] shakes = {0};
        IKShakeShake shake = new IKShakeShake(app);
        shake.setOnShakeListener(() -> shakes[0]++);
        shake.start();

        long t = 0;
        // Timestamps are in nanoseconds: 20 steps of 50 000 000 ns make one second.
        for (int i = 0; i < 20; i++, t += 50_000_000L) {   // a second lying still: gravity only
            // Magnitude is about sqrt(0.3² + 0.2² + 9.8²) ≈ 9.81, about one g.
            sensors.sendSensorEventToListeners(sample(accelerometer, t, 9.8f));
        }
        assertEquals(0, shakes[0]);
        // Eight samples at 50 ms cover 0.4 s.
        for (int i = 0; i < 8; i++, t += 50_000_000L) {    // 0.4 s of strong movement
            // Magnitude here is about 20.0, roughly twice gravity.
            sensors.sendSensorEventToListeners(sample(accelerometer, t, 20f));
        }
        // Eight strong samples give exactly one shake, not one per sample.
        assertEquals(1, shakes[0]);
        shake.stop();
    }

    /**
     * Builds an accelerometer event with small fixed x and y and the given z.
     */
    private static android.hardware.SensorEvent sample(Sensor sensor, long timestamp, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {0.3f, 0.2f, z})
                .setTimestamp(timestamp).build();
    }
}
