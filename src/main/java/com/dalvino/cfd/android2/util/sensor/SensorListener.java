/*
 * Callback that SensorController invokes when it detects a change of orientation.
 */
package com.dalvino.cfd.android2.util.sensor;

public interface SensorListener {

    void orientationChanged();
}
