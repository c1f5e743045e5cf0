/*
 * Adds the Cs2Host event bus on top of AndroidBaseActivity. Each lifecycle callback first runs the
 * base version, which drives the engine, then announces itself by name to
 * Cs2Host.instance().handleHostEvent with the activity and the callback's arguments. For generic
 * motion and key events, the host's reply decides whether the event is consumed or goes on to
 * normal dispatch. onCreate also keeps the screen on, hands the host the BuildConfig class and
 * shows a splash bitmap.
 */
package com.braravik.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.gartaren.cs2.Cs2Host;

public class AndroidActivity
		extends AndroidBaseActivity
{
    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchGenericMotionEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchGenericMotionEvent(final MotionEvent pEv)
    {
        Cs2Host.instance().handleHostEvent("Activity.dispatchGenericMotionEvent", this, pEv);

        // The return args are read right after handleHostEvent, so they are taken as the reply to
        // this event. The event counts as consumed only when the array is non-empty and its first
        // element, cast to Boolean, is true. An empty array falls through to default dispatch.
        Object[] args = Cs2Host.instance().getClientRetArgs();
        if (args.length > 0 && (Boolean)args[0])
        {
            return true;
        }
        
        return super.dispatchGenericMotionEvent(pEv);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent pEv)
    {
        Cs2Host.instance().handleHostEvent("Activity.dispatchKeyEvent", this, pEv);

        // Same rule as generic motion: only a leading Boolean true swallows the key event,
        // otherwise the activity's normal key handling runs.
        Object[] args = Cs2Host.instance().getClientRetArgs();
        if (args.length > 0 && (Boolean)args[0])
        {
            return true;
        }
        
        return super.dispatchKeyEvent(pEv);
    }

    /** 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent) 
     */
    @Override
    protected void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData)
    {
        // The base class handles the result first; the host is told afterwards with request code,
        // result code and data unchanged.
        super.onActivityResult(pRequestCode, pResultCode, pData);

        Cs2Host.instance().handleHostEvent("Activity.onActivityResult", this, pRequestCode, pResultCode, pData);
    }

    /*
     * (non-Javadoc)
     * @see com.braravik.android.AndroidBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate sets the static context, builds the root layout and starts the engine.
        // The host events below depend on that having happened.
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Cs2Host.instance().handleHostEvent("Activity.onCreate", this);
        Cs2Host.instance().handleHostEvent("AndroidAppContextSdk.setBuildConfigClassName", cn.gartaren.cs2.BuildConfig.class);
        
        // The splash_screen drawable is decoded here and passed to the engine through the base
        // class's showSplashImage(Bitmap).
        Bitmap splashBitmap = BitmapFactory.decodeResource(getResources(), cn.gartaren.cs2.R.drawable.splash_screen);
        showSplashImage(splashBitmap);
    }

    /** 
     * @see android.app.Activity#onDestroy() 
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Cs2Host.instance().handleHostEvent("Activity.onDestroy", this);
    }

    /**
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(final Intent pIntent)
    {
        super.onNewIntent(pIntent);

        Cs2Host.instance().handleHostEvent("Activity.onNewIntent", this, pIntent);
    }

    /** 
     * @see android.app.Activity#onPause() 
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Cs2Host.instance().handleHostEvent("Activity.onPause", this);        
    }

    /** 
     * @see android.app.Activity#onRestart() 
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Cs2Host.instance().handleHostEvent("Activity.onRestart", this);        
    }

    /** 
     * @see android.app.Activity#onResume() 
     */
    @Override
    protected void onResume()
    {
        
		// Landscape is requested before super.onResume, and only when the current request differs,
		// so an already-landscape activity is not asked again.
		if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        super.onResume();
        Cs2Host.instance().handleHostEvent("Activity.onResume", this);     
         
        
    }

    /** 
     * @see android.app.Activity#onStart() 
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Cs2Host.instance().handleHostEvent("Activity.onStart", this);
    }

    /** 
     * @see android.app.Activity#onStop() 
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        Cs2Host.instance().handleHostEvent("Activity.onStop", this);
    }
}
