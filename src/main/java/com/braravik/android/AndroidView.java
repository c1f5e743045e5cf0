/*
 * Bridges a GLSurfaceView to the native engine through static AndroidJNILib calls. init hands the
 * startup data to the engine and only then installs the view as its own renderer, so the GL
 * thread's surface, resize and frame callbacks arrive after the engine has been created. Touches
 * are split per pointer into begin, move and end calls. Key and generic motion events go to the
 * engine first and fall back to the platform's default handling when the engine returns false.
 */
package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's view: its surface, frames, touches and keys go to the native engine. It is its own
 * renderer.
 */
public class AndroidView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * A view gets key events only while it has focus, so focus is enabled, including in touch
     * mode, for onKeyDown and onKeyUp to reach the engine after the screen has been touched.
     */
    public AndroidView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Hands its arguments unchanged to the engine, then starts rendering.
     */
    public void init(Activity activity, Context context, AssetManager assetManager, String dataDir, String externalPath,
                     String packageName, String apkPath, int sysVer, byte[] savedState, int width, int height) {
        AndroidJNILib.OnCreateActivity(activity, context, assetManager, dataDir, externalPath, packageName, apkPath,
                sysVer, savedState, width, height);
        // setRenderer starts the GL thread, so it comes after OnCreateActivity; if the order were
        // swapped, onSurfaceCreated could reach an engine that does not exist yet. GLSurfaceView
        // rejects a second setRenderer, so init runs once per view.
        setRenderer(this);
    }

    /**
     * This callback, resize and render run on the GL rendering thread, not the UI thread.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AndroidJNILib.OnCreateSurface();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        AndroidJNILib.OnResizeSurface(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AndroidJNILib.OnRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index names the pointer that went down or up; the move case ignores it and
        // walks every pointer instead.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        // Coordinates are truncated toward zero, so 12.7 becomes 12.
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                AndroidJNILib.OnHandleTouchBegin(id, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // One MOVE event carries the positions of all pointers still down, so two fingers
                // give two OnHandleTouchMove calls.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    AndroidJNILib.OnHandleTouchMove(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // A cancelled gesture is reported to the engine as an end of the pointer at the action
            // index.
            case MotionEvent.ACTION_CANCEL:
                AndroidJNILib.OnHandleTouchEnd(id, x, y);
                break;
        }
        // Returning true claims the gesture, so its later MOVE and UP events keep coming here;
        // other actions, such as hover, fall through the switch unreported.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A false from the engine leaves the key to GLSurfaceView's default handling.
        if (AndroidJNILib.OnKeyDown(keyCode)) {
            event.startTracking(); // so that a held key reaches onKeyLongPress
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The || short-circuits, so the default handler runs only when the engine declines the
        // key.
        return AndroidJNILib.OnKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return AndroidJNILib.OnKeyLongPress(keyCode) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent runs before onKeyDown and onKeyUp. When the engine claims an event
        // here, super is skipped and the per-key callbacks above never see that event.
        return AndroidJNILib.OnDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return AndroidJNILib.OnDispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }
}
