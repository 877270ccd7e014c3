package com.solbelor.glengine3d.core.event;

import android.hardware.SensorEvent;

/**
 * Receives the sensor events that reach a 3D node.
 */
public interface Container
{
	void onSensorChanged(SensorEvent event);
}
