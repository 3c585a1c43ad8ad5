/*
 * Feeds the inherited orientation listeners from the rotation-vector sensor. start registers this
 * object for sensor events and stop unregisters it. Each event is turned into a quaternion in a
 * shared array, and then the listeners are notified. fillQuaternion copies that array under the
 * same lock, so readers on other threads get all four values from one reading.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Orientation from the rotation-vector sensor. Without that sensor start does nothing and the
 * orientation stays the identity.
 */
public final class SensorOrientationProvider extends OrientationProvider implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    /** w, x, y, z of the latest reading. */
    private final float[] quaternion = {1, 0, 0, 0};

    public SensorOrientationProvider(final SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        // A null manager leaves the sensor null, which makes start and stop do nothing.
        this.sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    @Override
    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void fillQuaternion(final DefaultQuaternion q) {
        synchronized (quaternion) {
            q.set(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // Events from other sensor types are skipped; an event with no sensor attached is still
        // used.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        synchronized (quaternion) {
            SensorManager.getQuaternionFromVector(quaternion, event.values);
        }
        // Called after the lock is released, so listeners that call fillQuaternion do not run
        // inside this update.
        notifyListeners();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
