/*
 * Turns accelerometer readings into shake callbacks. start() registers for the default
 * accelerometer at game rate; with none on the device it registers nothing. Each reading's total
 * acceleration, in units of gravity, is compared with 2.5 g. A reading above that reports its
 * three axis values to the listener at most once a second, until stop() unregisters.
 */
package com.valsaren.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Listens to the accelerometer between start() and stop(), and tells its listener of each shake. */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_G_FORCE = 2.5f;
	private static final long SHAKE_GAP_NS = 1000000000L; // one shake a second at most

	public interface OnShakeListener {
		void onShake(float speedX, float speedY, float speedZ);
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShake = 0;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The vector length is divided by standard gravity: a reading of (20, 15, 9.8) m/s² gives
		// sqrt(721.04) ≈ 26.85, and 26.85 / 9.80665 ≈ 2.74 g, which passes the 2.5 g test.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Timestamps are in nanoseconds. With no listener set, lastShake is not updated, so the
		// next strong reading after a listener is set still fires.
		if (gForce > SHAKE_G_FORCE && event.timestamp - lastShake > SHAKE_GAP_NS && onShakeListener != null) {
			lastShake = event.timestamp;
			onShakeListener.onShake(x, y, z);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
