/*
 * Connects an Android activity to a native engine. init stores the activity's objects and reports
 * whether the required ones are present. run then loads the native library, creates the three
 * sensor listeners and builds the engine view with a splash image view above it. The lifecycle
 * methods forward each activity event to AndroidJNILib; onPause and onResume also pause or resume
 * the view and the sensors, but only once run has created the view. The splash methods change the
 * splash view by posting runnables to AndroidBaseActivity's handler, so they need run to have
 * built that view first.
 */
package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class AndroidEngineCore {
	
	/**
	 * Prefixed with "ege_" and used for this class's warnings, including those from the splash
	 * runnables.
	 */
	protected final static String				LOG_TAG						= "ege_" + AndroidEngineCore.class.getSimpleName();
	public final static String                          ACTION_INIT_WHEN_APP_CREATE = "com.braravik.android.service.action.app.create";
    public final static String                          EXTRA_PARAM = "com.braravik.android.service.extra.PARAM";
	/**
	 * Bundle key that InitView reads the native saved-state bytes from; a missing bundle or key
	 * leaves those bytes null.
	 */
	public static final String				           KEY_NATIVE_SAVED_STATE		     = "android:native_state";
	
    private Activity                                  mActivity;
    private Context                                   mContext;
    private ActivityInfo                              mActivityInfo;
    private ViewGroup                                 mViewGroup;
    private WindowManager                             mWindowManager;
    private AssetManager                              mAssetManager;
    private ImageView                                 mSplashView;
    private Bitmap                                    mSplashBitmap;
    private Bundle                                    mSavedInstanceState;
    private String                                    mDataDir;
    private AndroidView                               mView;
    private AndroidAccelerometerSensor                mAccelerometerSensor;
    private AndroidGyroscopeSensor                    mGyroscopeSensor;
    private AndroidOrientationSensor                  mOrientationSensor;
	

    
    /**
     * Needs mContext from init. Each constructor gets the sensor service from that context, and
     * registration here is repeated on every onResume.
     */
    private void InitSensors()
    {
    	mAccelerometerSensor = new AndroidAccelerometerSensor(mContext);
    	mGyroscopeSensor = new AndroidGyroscopeSensor(mContext);
    	mOrientationSensor = new AndroidOrientationSensor(mContext);
    	registerSensors();
    }

    /**
     * Collects everything the view needs in one init call: saved native state, display size,
     * external storage path, package name, APK path and SDK level.
     */
    private void InitView()
    {
        byte[] code = null;

        if (mSavedInstanceState != null)
        {
            code = mSavedInstanceState.getByteArray(KEY_NATIVE_SAVED_STATE);
        }

        int width  = 0;
        int height = 0;

        {
            // The default display's size in pixels, read once when the view is built.
            Display display  = mWindowManager.getDefaultDisplay();
            width            = display.getWidth ();
            height           = display.getHeight();
        }

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        ApplicationInfo appInfo = mContext.getApplicationInfo();

        mView = new AndroidView(mActivity);

        mView.init(
            mActivity,
            mContext, mAssetManager,
            mDataDir, sdcardPath,
            mActivityInfo.packageName,
            appInfo.sourceDir,
            android.os.Build.VERSION.SDK_INT,
            code,
            width,
            height
        );

        // Created hidden; it becomes visible only when showSplashImage is given a bitmap.
        mSplashView = new ImageView(mActivity);

        mSplashView.setVisibility(android.view.View.GONE);

        // The splash view is added after the engine view, so in a layout that draws children in
        // order it covers the engine view while visible.
        mViewGroup.addView(mView      );
        mViewGroup.addView(mSplashView);
    }
    
    
    /**
     * The null checks make both methods do nothing before InitSensors has created the sensors.
     */
    private void registerSensors()
    {
    	if (mAccelerometerSensor != null)
    		mAccelerometerSensor.registerListener();
    	if (mGyroscopeSensor != null)
    		mGyroscopeSensor.registerListener();
    	if (mOrientationSensor != null)
    		mOrientationSensor.registerListener();
    }
    
    private void unRegisterSensors()
    {
    	if (mAccelerometerSensor != null)
    		mAccelerometerSensor.unRegisterListener();
    	if (mGyroscopeSensor != null)
    		mGyroscopeSensor.unRegisterListener();
    	if (mOrientationSensor != null)
    		mOrientationSensor.unRegisterListener();
    }
    


    
    /**
     * Clears the image to a transparent colour so the view no longer holds the bitmap, then hides
     * the view.
     */
    class HideSplashImageRunnable implements Runnable {
        @Override
        public void run() {
            mSplashView.setImageResource(android.R.color.transparent);
            mSplashView.setVisibility   (android.view.View    .GONE         );
            Log.w(LOG_TAG, "Hide splash image");
        }
    }

    /**
     * Posting runs the change on the handler's thread. If this is called before run, mSplashView
     * is still null when the runnable executes.
     */
    public void hideSplashImage()
    {
        AndroidBaseActivity.getHandler().post(new HideSplashImageRunnable());
    }

    /**
     * Only stores references. Nothing is created until run, which uses them all.
     */
    public boolean init(
        String        dataDir,
        ActivityInfo  actInfo,
        Bundle        savedInstanceState,
        ViewGroup     vg,
        WindowManager wm,
        AssetManager  am,
        Context       ctx,
        Activity      act
    ) {
        mDataDir            = dataDir;
        mActivityInfo       = actInfo;
        mSavedInstanceState = savedInstanceState;
        mViewGroup          = vg;
        mWindowManager      = wm;
        mAssetManager       = am;
        mContext            = ctx;
        mActivity           = act;

        // True only when every reference except dataDir and savedInstanceState is non-null; those
        // two may be null.
        return mActivityInfo  != null && 
               mViewGroup     != null &&
               mWindowManager != null &&
               mAssetManager  != null && 
               mContext       != null &&
               mActivity      != null
        ;
    }

    

    
    /**
     * Returns whatever the native side answers, so the caller can decide whether to fall back to
     * the default back handling.
     */
    public boolean onBackPressed() {
        return AndroidJNILib.OnBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AndroidJNILib.OnConfigureChanged(newConfig);
    }

    public void onLowMemory() {
        AndroidJNILib.OnMemoryLow();
    }

    public void onPause() {
        // mView is null until run, so an early pause skips the view, the native call and the
        // sensors.
        if (mView != null) {
            mView.onPause();
            AndroidJNILib.OnPauseActivity();
            unRegisterSensors();
        }
    }

    public void onRestart() {
        AndroidJNILib.OnRestartActivity();
    }

    public void onResume() {
        if (mView != null) {
            mView.onResume();
            AndroidJNILib.OnResumeActivity();
            registerSensors();
        }
    }

    public void onStart() {
        AndroidJNILib.OnStartActivity();
    }

    public void onStop() {
        AndroidJNILib.OnStopActivity();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        AndroidJNILib.OnWindowFocusChanged(hasFocus);
    }

    

    

    /**
     * The library must be loaded before InitSensors and InitView, because the sensor callbacks and
     * the view call AndroidJNILib natives.
     */
    public void run() {
        Log.w(LOG_TAG, "Phone info is:\n" + AndroidUtils.GetDeviceInfo());

        AndroidUtils.LoadLibrary("ege.core.android");

        InitSensors();
        InitView();
    }

    /**
     * Shows the last bitmap passed in again; if none was ever given, nothing happens.
     */
    public void showSplashImage()
    {
        this.showSplashImage(mSplashBitmap);
    }

    /**
     * A null bitmap is ignored and leaves the stored one unchanged.
     */
    public void showSplashImage(Bitmap splashBitmap)
    {
        if (splashBitmap != null)
        {
            mSplashBitmap = splashBitmap;
            
            // Reads mSplashBitmap when it runs rather than when it is posted, so a newer bitmap
            // stored in between is the one shown.
            class ShowSplashImageRunnable implements Runnable {
                @Override
                public void run() {
                    mSplashView.setVisibility(android.view.View.VISIBLE);
                    mSplashView.setImageBitmap(mSplashBitmap);
                    Log.w(LOG_TAG, "Show splash image");
                }
            }

            AndroidBaseActivity.getHandler().post(new ShowSplashImageRunnable());
        }
    }

	
	
}
