/*
 * Watches the device's default accelerometer and hands every reading to native code through
 * AndroidJNILib. Before that hand-off it also checks whether the reading counts as a shake. The
 * previous sample and its time, held in lastX, lastY, lastZ and lastUpdateTime, carry over between
 * events so each check compares against the last accepted sample. Call registerListener to start
 * readings and unRegisterListener to stop them.
 */
package com.braravik.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AndroidAccelerometerSensor implements SensorEventListener
{
	private static final String TAG = AndroidAccelerometerSensor.class.getSimpleName();
	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPDATE_INTERVAL_TIME = 70;
	private SensorManager sensorManager;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	
	public AndroidAccelerometerSensor(Context context)
	{
		mContext = context;
		sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * Accepts at most one sample per 70 ms; earlier calls return false and leave the stored sample
	 * untouched. Speed is the distance between samples divided by elapsed ms, times 10000. A
	 * change of length 21 over 70 ms gives 21/70*10000 = 3000, just a shake. The very first call
	 * sees lastUpdateTime 0, so the huge elapsed time keeps speed near zero and only sets the
	 * baseline.
	 */
	private boolean IsShakeMotion(float x, float y, float z)
	{
		long curTime = System.currentTimeMillis();
		long diffTime = curTime - lastUpdateTime;
		if (diffTime < UPDATE_INTERVAL_TIME)
		{
			return false;
		}
		
		lastUpdateTime = curTime;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
		if (speed < SPEED_THRESHOLD)
		{
			return false;
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The shake test runs first, so OnShake arrives before the raw reading of the same event.
		if (IsShakeMotion(x, y, z))
		{
			AndroidJNILib.OnShake();
		}
		AndroidJNILib.OnAccelerometerSensorChanged(x, y, z);
	}
	
	public boolean registerListener()
	{
		// Dropping any earlier registration first means repeated calls never leave this listener
		// registered twice.
		unRegisterListener();
		if (sensorManager != null)
		{
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null)
			{
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
				Log.w(TAG, "registerListener: succeed!!");
				return true;
			}
		}
		return false;
	}
	
	public void unRegisterListener()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}
}
