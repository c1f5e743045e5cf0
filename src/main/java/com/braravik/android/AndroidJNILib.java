/*
 * Declares the native entry points the engine implements, all static. The Java classes here call
 * them to pass lifecycle events, input, sensor readings and rendering calls to the library that
 * AndroidEngineCore.run loads. Calling any of them before that library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AndroidJNILib {
	
	public native static void OnAccelerometerSensorChanged(float x, float y, float z);

    /**
     * Returns the native side's decision on whether the back press was handled.
     */
    public native static boolean OnBackPressed();

    public native static void OnConfigureChanged(Configuration newConfig);

    /**
     * The argument order and types must match the native function's signature exactly, or binding
     * fails at call time.
     */
    public native static void OnCreateActivity(Activity activity,Context context, AssetManager assetManager,String pObbPath,String pExternalPath,String pAPKName,String pCURAPKName,int sysVer,byte[] savedState,int nWidth,int nHeight);

    public native static void OnCreateSurface();

    public native static void OnDestroyActivity();

    public native static boolean OnDispatchGenericMotionEvent(MotionEvent event);

    public native static boolean OnDispatchKeyEvent(KeyEvent event);

    public native static boolean OnEnumResFile(String resFile, long userData);

    public native static void OnGyroscopeSensorChanged(float x, float y, float z);
   
    /**
     * Touch callbacks take a pointer id and integer coordinates; begin, move and end share the id
     * for one pointer.
     */
    public native static void OnHandleTouchBegin(int id, int x, int y);

    public native static void OnHandleTouchEnd(int id, int x, int y);

    public native static void OnHandleTouchMove(int id, int x, int y);

    public native static boolean OnKeyDown(int keyCode);

    public native static boolean OnKeyLongPress(int keyCode);

    public native static boolean OnKeyUp(int keyCode);

    public native static void OnMemoryLow();

    public native static void OnOrientationSensorChanged(float x, float y, float z);

    public native static void OnPauseActivity();

    public native static void OnRender();

    public native static void OnResizeSurface(int width, int height);

    public native static void OnRestartActivity();

    public native static void OnResumeActivity();

    public native static void OnShake();

    public native static void OnStartActivity();

    public native static void OnStopActivity();

    public native static void OnWindowFocusChanged(boolean hasFocus);
}
