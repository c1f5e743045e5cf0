/*
 * Turns accelerometer and magnetic field readings into device orientation angles for the native
 * engine. The constructor looks up both default sensors, and registerListener subscribes to each
 * at normal rate. Each event stores the latest array for its sensor type and recomputes
 * orientation from both stored arrays, so a reading is sent on every event once both sensors have
 * given usable data.
 */
package com.braravik.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AndroidOrientationSensor implements SensorEventListener{

	private static final String TAG = AndroidOrientationSensor.class.getSimpleName();
	private Context mContext = null;
	private SensorManager sensorManager = null;
	
    private Sensor accelerometerSensor;    
    private Sensor magneticSensor;   
    /**
     * Both start as zeros and are later replaced by the event's own value array, not a copy.
     */
    float[] accelerometerValues = new float[3];    
    float[] magneticFieldValues = new float[3];
    
	
	public AndroidOrientationSensor(Context context) {
		mContext =context;
		sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);    
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
    private void calculateOrientation() {  
        float[] values = new float[3];  
        float[] R = new float[9];  
        // getRotationMatrix returns false and leaves R unchanged when the readings are unusable,
        // for example in free fall or before both sensors have reported; nothing is sent then.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues,  
                magneticFieldValues)) return;  
        // Fills azimuth, pitch and roll in radians from the rotation matrix.
        SensorManager.getOrientation(R, values);  
  
        // Converted to degrees before sending; for example 1.5708 radians becomes about 90.
        values[0] = (float) Math.toDegrees(values[0]);  
        values[1] = (float) Math.toDegrees(values[1]);  
        values[2] = (float) Math.toDegrees(values[2]);  
        AndroidJNILib.OnOrientationSensorChanged(values[0],values[1], values[2]);
        
    }  
	
	

	@Override
	public void onAccuracyChanged(Sensor sensor , int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the array for this event's sensor type is replaced; the other keeps its last
		// reading.
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)  
        {  
            magneticFieldValues = event.values;  
        }  
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)  
        {  
            accelerometerValues = event.values;  
        }
        calculateOrientation();
		
	}
	
	
    /**
     * 绑定监听器
     */
    public boolean registerListener(){
    	// Unregistering first drops both earlier registrations, so re-registering on resume never
    	// doubles the events.
    	unRegisterListener();
    	boolean result = false;
        if(sensorManager != null){
        	sensorManager.registerListener(this, accelerometerSensor,    
        			SensorManager.SENSOR_DELAY_NORMAL);    
        	sensorManager.registerListener(this, magneticSensor,    
        			SensorManager.SENSOR_DELAY_NORMAL);
        	// Sends one reading immediately from the last stored values, when they are usable, so
        	// the engine has a value before the first sensor event arrives.
        	calculateOrientation();
			result = true;
			Log.w(TAG, "registerListener: succeed!!");
        }
        return result;
    }
 
    public void unRegisterListener(){
        if(sensorManager != null){
            sensorManager.unregisterListener(this);
        }
    }

}
