/*
 * Forwards gyroscope readings to the native engine. registerListener first drops any earlier
 * registration and then subscribes at game rate; each event's three axis values go straight to
 * AndroidJNILib.
 */
package com.braravik.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AndroidGyroscopeSensor implements SensorEventListener{
	
	private static final String TAG = AndroidGyroscopeSensor.class.getSimpleName();
	private Context mContext = null;
	private SensorManager sensorManager = null;
    
	
	public AndroidGyroscopeSensor(Context context) {
		mContext =context;
		sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor , int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values are the angular rates around the x, y and z axes, passed on unchanged.
		AndroidJNILib.OnGyroscopeSensorChanged(event.values[0], event.values[1], event.values[2]);
	}
	
	
    /**
     * 绑定监听器
     */
    public boolean registerListener(){
    	// Unregistering first means repeated calls, such as one on each resume, never leave two
    	// registrations active.
    	unRegisterListener();
    	boolean result = false;
        if(sensorManager != null){
            // Returns false and registers nothing when the device has no gyroscope or no sensor
            // manager.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                result = true;
                Log.w(TAG, "registerListener: succeed!!");
            }
        }
        return result;
    }
 
    public void unRegisterListener(){
        if(sensorManager != null){
            sensorManager.unregisterListener(this);
        }
    }

}
