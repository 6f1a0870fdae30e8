/*
 * Watches how the device is held and calls SensorListener.orientationChanged when the pitch and
 * roll suggest it was turned away from the screen orientation given at construction. On an
 * emulator it uses an OrientationEventListener and reacts to exact readings of 270 or 0. Otherwise
 * it combines gravity (or accelerometer) events with magnetic-field events into a rotation matrix,
 * remaps it and checks whole-degree pitch and roll against ranges chosen by the device's natural
 * orientation. A detection latches, and later sensor events are ignored until registerSensor
 * resets the state. Owners call onPause and onResume to stop and restart listening.
 */
package com.dalvino.cfd.android2.util.sensor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.dalvino.cfd.android2.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorController implements SensorEventListener {

    /**
     * Converts radians to degrees: 0.9 rad times about 57.3 is 51.6, which the int cast truncates
     * to 51.
     */
    private static final double RADIANS_TO_DEGREES = 180 / Math.PI;

    private static final Logger LOG = LoggerFactory
            .getLogger(SensorController.class.getSimpleName());

    // Sensors
    private SensorManager mSensorManager = null;

    // To see, if a sensor is registered
    private Boolean sensorRegisteredFlag = false;

    // Seitenlage des Gerätes
    private int pitch;

    /**
     * Last pitch and roll in whole degrees; an event is evaluated only when one of them changes.
     */
    private int roll;

    /**
     * Used on the emulator path only: the last reading that notified, or -1 after registerSensor.
     */
    private int currentRotation;

    /**
     * Filled from TYPE_GRAVITY, or from the accelerometer until the first gravity event arrives.
     */
    private float[] gData; // Tablet-Gravity

    private float[] mData; // Magnetic

    /**
     * Azimuth, pitch and roll in radians, in that order, as filled by getOrientation.
     */
    private float[] orientationL; // Three element array

    private float[] rMat; // Rotation matrix

    private float[] iMat; // Inclination matrix

    private float[] remappedMat; // Rotation matrix remapped

    /**
     * Once true, accelerometer events stop overwriting gData.
     */
    private boolean haveGrav;

    private boolean haveAccel;

    private boolean haveMag;

    /**
     * Either ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, chosen once in setupSensor.
     */
    private int deviceDefaultOrientation; // Standardorientation des Motorola

    /**
     * Latch: once true, onSensorChanged ignores every event until registerSensor clears it.
     */
    private boolean orientationChanged;

    private Context context;

    private SensorListener listener;

    // screen orientation, portrait = vertical
    private int currentOrientation;

    /**
     * Set only on an emulator; in that case mSensorManager stays null, so exactly one of the two
     * paths is active.
     */
    private OrientationEventListener orientationEventListener;

    /**
     * Only SCREEN_ORIENTATION_PORTRAIT is tested for; any other currentOrientation value takes the
     * landscape branches.
     */
    public SensorController(Context context, SensorListener sensorListener, int currentOrientation) {
        this.context = context;
        this.listener = sensorListener;
        this.currentOrientation = currentOrientation;
        // setupSensor must come first, because registerSensor acts on whichever of mSensorManager
        // or orientationEventListener it created.
        setupSensor();
        registerSensor();

    }

    private void setupSensor() {
        deviceDefaultOrientation = getDeviceDefaultOrientation();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Default Orientation: " + deviceDefaultOrientation);
        }
        if (Utils.isEmulator()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("This device is EMULATOR");
            }

            orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // In portrait, only a reading of exactly 270 counts, and only when system
                    // auto-rotate is on.
                    if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        if (orientation == 270) {
                            if (currentRotation != orientation) {
                                if (isAutoRotateEnabled()) {
                                    currentRotation = orientation;
                                    listener.orientationChanged();
                                }
                            }
                        }
                    } else {
                        // An exact 0 reading notifies, with no auto-rotate check. currentRotation
                        // suppresses repeats until registerSensor resets it.
                        if (orientation == 0 && currentRotation != orientation) {
                            currentRotation = orientation;
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Orientation chagend: close activity");
                            }
                            listener.orientationChanged();
                        }
                    }
                }
            };
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }

        } else {
            // On real hardware the sensor listeners are attached later, in registerSensor.
            mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
        }
    }

    /**
     * Resets every array, flag and the latch before registering, so each resume starts from no
     * readings.
     */
    private void registerSensor() {
        // prepare arrays
        gData = new float[3];
        mData = new float[3];
        orientationL = new float[3];
        rMat = new float[9];
        remappedMat = new float[9];
        iMat = new float[9];
        haveGrav = false;
        haveAccel = false;
        haveMag = false;
        // Because of this reset, a first computed reading of exactly 0/0 is not evaluated, since
        // it does not differ from the stored values.
        pitch = 0;
        roll = 0;
        orientationChanged = false;

        if (mSensorManager != null) {

            // Request sensor services
            Sensor gsensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GRAVITY);

            Sensor asensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            Sensor msensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            // Register(start receiving) the events
            mSensorManager.registerListener(this, gsensor,
                    SensorManager.SENSOR_DELAY_GAME);

            mSensorManager.registerListener(this, asensor,
                    SensorManager.SENSOR_DELAY_GAME);

            mSensorManager.registerListener(this, msensor,
                    SensorManager.SENSOR_DELAY_GAME);

            sensorRegisteredFlag = true;
        }

        if (orientationEventListener != null) {
            // -1 never equals a reading, so the first 270 or 0 after a resume can notify.
            currentRotation = -1;
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // we need to filter the rotation, because there are some perfekt
        // invalid changes.
        if (!orientationChanged) {
            // Event types other than the three registered ones return without computing.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_GRAVITY:
                    // Prefer gravity sensor over accerometer
                    gData[0] = event.values[0];
                    gData[1] = event.values[1];
                    gData[2] = event.values[2];
                    haveGrav = true;
                    break;

                case Sensor.TYPE_ACCELEROMETER:
                    // If gravity sensor unavailable, then take one from accel.
                    if (!haveGrav) {
                        gData[0] = event.values[0];
                        gData[1] = event.values[1];
                        gData[2] = event.values[2];
                        haveAccel = true;
                    }
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    mData[0] = event.values[0];
                    mData[1] = event.values[1];
                    mData[2] = event.values[2];
                    haveMag = true;
                    break;
                default:
                    return;
            }

            // Need gravity, and magnetic to get orientation
            if ((haveGrav || haveAccel) && haveMag) {

                SensorManager.getRotationMatrix(rMat, iMat, gData, mData);

                // Remap reference axes for Android Tablet-orientation! Y points
                // up, x to right
                SensorManager.remapCoordinateSystem(rMat,
                        SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
                        remappedMat);
                // Calculate orientation
                SensorManager.getOrientation(remappedMat, orientationL);

                // Set all integer values
                int currentPitch = (int) (orientationL[1] * RADIANS_TO_DEGREES);
                // The int cast truncates toward zero: -0.7 rad is -40.1 degrees and becomes -40,
                // which then fails a strict pitch < -40 check.
                int currentRoll = (int) (orientationL[2] * RADIANS_TO_DEGREES);

                // Skips evaluation when neither whole-degree value moved, even if the raw floats
                // changed.
                if (currentPitch != pitch || currentRoll != roll) {
                    pitch = currentPitch;
                    roll = currentRoll;
                    processNewOrientationValue();
                }
            }
        }
    }

    /**
     * Every bound is exclusive. Example with a portrait-natural device and a portrait screen: roll
     * 5 and pitch -60 pass and set the latch, while roll 10 fails at once.
     */
    private void processNewOrientationValue() {
        // portrait default orientation
        if (deviceDefaultOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // new roll must vary only little
                if (!((roll < 10) && (roll > -10))) {
                    return;
                } else {
                    // now range check for pitch: -90..-40 or +40..+90
                    if (!((pitch < -40 && pitch > -90) || (pitch > 40 && pitch < 90))) {
                        return;
                    }
                }
                orientationChanged = true;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Orientation changed: trade pad vertical");
                }
            } else {
                // now range check for roll:
                if (!((roll < 90 && roll > 60))) {
                    return;
                } else {
                    // pitch must vary only little
                    if (!(pitch < 10 && pitch > -10)) {
                        return;
                    }
                }
                orientationChanged = true;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Orientation changed: trade pad horizontal");
                }
            }
            // landscape default orientation
        } else {
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // now range check for roll: -90..-40 or +40..+90
                if (!((roll < 90 && roll > 40) || (roll > -90 && roll < -40))) {
                    return;
                } else {
                    // pitch must vary only little
                    if (!(pitch < 10 && pitch > -10)) {
                        return;
                    }
                }
                orientationChanged = true;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Orientation changed: trade pad vertical");
                }
            } else {
                // now range check for pitch:
                if (!(pitch < 90 && pitch > 40)) {
                    return;
                }
                orientationChanged = true;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Orientation changed: trade pad horizontal");
                }
            }
        }

        // Each branch that reaches here has set orientationChanged, so the listener fires once per
        // latch.
        if (orientationChanged && listener != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Listener: orientationChanged");
            }
            listener.orientationChanged();
        }
    }

    /**
     * Also clears the latch and all readings, so detection can fire again.
     */
    public void onResume() {
        registerSensor();
    }

    public void onPause() {
        unregisterSensor();
    }

    private void unregisterSensor() {
        // Unregister all sensor events
        if (mSensorManager != null && sensorRegisteredFlag) {
            mSensorManager.unregisterListener(this);
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * Works out the natural orientation from the current rotation and configuration. For example,
     * a device at ROTATION_90 showing a portrait configuration is naturally landscape.
     */
    private int getDeviceDefaultOrientation() {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Configuration config = context.getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {

            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Reads ACCELEROMETER_ROTATION with 0 as the default when it is missing; only the value 1
     * counts as enabled.
     */
    private boolean isAutoRotateEnabled() {
        if (context != null && context.getContentResolver() != null && Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Autorotate: true");
            }
            return true;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Autorotate: false");
            }
            return false;
        }
    }
}
