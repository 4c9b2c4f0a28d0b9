/*
 * Turns rotation-vector readings into two tilt values for a ParallaxRenderer. The first event is
 * stored as a reference orientation and produces no output. Each later event becomes an angle
 * change from that reference, remapped for the current display rotation, scaled and clamped to
 * -1..1, and passed on as x and y. start and stop register and unregister the listener with
 * SensorManager; nothing resets the reference, so it is kept across stop and start.
 */
package com.syrivik.hdlive.render;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * @Describe:  返回  陀螺仪的值
 */

public class TiltSensorController implements SensorEventListener {

    Context context;
    ParallaxRenderer listener;
    SensorManager sensorManager;

    public TiltSensorController(Context context, ParallaxRenderer listener) {
        this.context = context;
        this.listener = listener;

        // getSystemService may return null, so start and stop both check sensorManager first.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * start
     */
    public void start() {
        if (sensorManager != null) {
            // A device without a rotation vector sensor gets no listener, and the wallpaper stays
            // still.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                // sampling period in microseconds
                sensorManager.registerListener(
                        this,
                        sensor,
                        100);
            }
        }
    }

    /**
     * stop
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {

            if (listener == null) {
                return;
            }

            float[] result = computeOrientation(event);

            if (result == null) {
                return;
            }

            // Index 2 of getAngleChange is roll and drives the horizontal shift; index 1 is pitch,
            // negated so the vertical shift runs the other way.
            float offsetX = result[2];

            float offsetY = -result[1];

            listener.onOffsetChanged(new float[]{offsetX, offsetY});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Buffers reused on every event; angleChange is the array computeOrientation returns, and the
     * next event overwrites it.
     */
    float[] angleChange = new float[3];
    boolean hasReference = false;
    /**
     * 4x4 matrices, the 16-element form that getRotationMatrixFromVector and getAngleChange
     * accept.
     */
    float[] referenceMatrix = new float[16];
    float[] rotationMatrix = new float[16];
    float[] remappedMatrix = new float[16];
    float[] sensorValues;
    /**
     * Doubling the normalized angle means a tilt of pi/2 radians, 90 degrees, already reaches the
     * clamp of 1.
     */
    float sensitivity = 2.0f;// sensitivity

    /**
     * compute orientation
     *
     * @param event sensor event
     */
    private float[] computeOrientation(SensorEvent event) {
        if (event == null) {
            return null;
        }

        float[] sensorValues = copySensorValues(event);

        // The first event only records the reference and returns null, so the renderer sees no
        // motion until the second event.
        if (!hasReference) {
            captureReference(sensorValues);
        } else {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorValues);

            // Display rotation is read on every event, so turning the screen changes the axis
            // mapping at once.
            int displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();

            // An unknown rotation value leaves angleChange holding the previous event's numbers.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    SensorManager.getAngleChange(angleChange, rotationMatrix, referenceMatrix);
                    break;
                case Surface.ROTATION_90:
                    // For a quarter turn, the device axes are swapped so pitch and roll follow the
                    // screen as held; the reference matrix stays as first captured, without
                    // remapping.
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y,
                            SensorManager.AXIS_MINUS_X, remappedMatrix);
                    SensorManager.getAngleChange(angleChange, remappedMatrix, referenceMatrix);
                    break;
                case Surface.ROTATION_180:
                    SensorManager
                            .remapCoordinateSystem(rotationMatrix,
                                    SensorManager.AXIS_MINUS_X,
                                    SensorManager.AXIS_MINUS_Y, remappedMatrix);
                    SensorManager.getAngleChange(angleChange, remappedMatrix, referenceMatrix);
                    break;
                case Surface.ROTATION_270:
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y,
                            SensorManager.AXIS_X, remappedMatrix);
                    SensorManager.getAngleChange(angleChange, remappedMatrix, referenceMatrix);
                    break;
            }

            // normalise
            for (int x = 0; x < angleChange.length; x++) {
                // Example: a roll of 0.3 pi becomes 0.3 and then 0.6 after sensitivity; 0.7 pi
                // would give 1.4, which clamps to 1.
                angleChange[x] = (float) (angleChange[x] / Math.PI);
                // use sensitivity
                angleChange[x] = angleChange[x] * sensitivity;
                if (angleChange[x] > 1) {
                    angleChange[x] = 1;
                } else if (angleChange[x] < -1) {
                    angleChange[x] = -1;
                }
            }

            return angleChange;
        }

        return null;
    }

    private float[] copySensorValues(SensorEvent event) {
        // Value arrays longer than four are cut to their first four entries in a reused buffer
        // before matrix conversion; shorter arrays pass through unchanged.
        if (event.values.length > 4) {
            if (sensorValues == null) {
                sensorValues = new float[4];
            }
            System.arraycopy(event.values, 0, sensorValues, 0, 4);
            return sensorValues;
        } else {
            return event.values;
        }
    }

    /**
     * capture base matrix of sensor
     * on the first sensor event
     */
    private void captureReference(float[] sensorValues) {
        SensorManager.getRotationMatrixFromVector(referenceMatrix, sensorValues);
        hasReference = true;
    }


}
