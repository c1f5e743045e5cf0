/*
 * Records the engine's native calls so tests can inspect them, imitating the engine's native
 * methods through Robolectric shadows. Each nested shadow routes its method into call, which
 * stores the method name followed by its arguments, or into answer, which records the same way and
 * then returns an answer set with setAnswer, if there is one. The calls method picks out entries
 * by name and returns each one's arguments as a subList view over the recorded list. Host differs
 * from the other shadows: it shadows an instance method and records the event name as the first
 * argument, followed by the event's own arguments. Tests call reset to clear both the recorded
 * calls and the set answers.
 */
package engine;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.braravik.android.AndroidAnalyticesCenterHailstone;
import com.braravik.android.AndroidBasePurchase;
import com.braravik.android.AndroidBluetoothAdapter;
import com.braravik.android.AndroidBluetoothDevice;
import com.braravik.android.AndroidEditBox;
import com.braravik.android.AndroidJNILib;
import com.braravik.android.AndroidRecorder;
import com.braravik.android.AndroidUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gartaren.cs2.Cs2Host;

/**
 * Stand-in for the native engine (the library ege.core.android, not rebuilt): Robolectric shadows of
 * the Java classes' native methods, listed in robolectric.properties. Each native call is recorded
 * with its arguments, in order. Boolean natives answer false (the engine consumes nothing), except
 * OnIsValidCharacter and OnEnumResFile, which answer true, unless a test's own call set an answer.
 */
public class Engine {
    /** Each call is its name followed by its arguments; calls may come from other threads. */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Boolean> sAnswers = new HashMap<>();

    public static void reset() {
        calls.clear();
        sAnswers.clear();
    }

    public static void setAnswer(String name, boolean answer) {
        sAnswers.put(name, answer);
    }

    /** The calls of that name, each as its arguments. */
    public static List<List<Object>> calls(String name) {
        List<List<Object>> found = new ArrayList<>();
        synchronized (calls) {
            for (List<Object> call : calls) {
                if (call.get(0).equals(name)) found.add(call.subList(1, call.size()));
            }
        }
        return found;
    }

    static void call(String name, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        calls.add(call);
    }

    static boolean answer(String name, Object... args) {
        call(name, args);
        Boolean answer = sAnswers.get(name);
        return answer != null ? answer : name.equals("OnIsValidCharacter") || name.equals("OnEnumResFile");
    }

    @Implements(value = AndroidJNILib.class, isInAndroidSdk = false)
    public static class JNILib {
        @Implementation protected static void OnAccelerometerSensorChanged(float x, float y, float z) { call("OnAccelerometerSensorChanged", x, y, z); }
        @Implementation protected static boolean OnBackPressed() { return answer("OnBackPressed"); }
        @Implementation protected static void OnConfigureChanged(Configuration newConfig) { call("OnConfigureChanged", newConfig); }
        @Implementation protected static void OnCreateActivity(Activity activity, Context context, AssetManager assetManager, String obbPath, String externalPath,
                String apkName, String curApkName, int sysVer, byte[] savedState, int width, int height) {
            call("OnCreateActivity", activity, context, assetManager, obbPath, externalPath, apkName, curApkName, sysVer, savedState, width, height);
        }
        @Implementation protected static void OnCreateSurface() { call("OnCreateSurface"); }
        @Implementation protected static boolean OnDispatchGenericMotionEvent(MotionEvent event) { return answer("OnDispatchGenericMotionEvent", event); }
        @Implementation protected static boolean OnDispatchKeyEvent(KeyEvent event) { return answer("OnDispatchKeyEvent", event); }
        @Implementation protected static boolean OnEnumResFile(String resFile, long userData) { return answer("OnEnumResFile", resFile, userData); }
        @Implementation protected static void OnGyroscopeSensorChanged(float x, float y, float z) { call("OnGyroscopeSensorChanged", x, y, z); }
        @Implementation protected static void OnHandleTouchBegin(int id, int x, int y) { call("OnHandleTouchBegin", id, x, y); }
        @Implementation protected static void OnHandleTouchEnd(int id, int x, int y) { call("OnHandleTouchEnd", id, x, y); }
        @Implementation protected static void OnHandleTouchMove(int id, int x, int y) { call("OnHandleTouchMove", id, x, y); }
        @Implementation protected static boolean OnKeyDown(int keyCode) { return answer("OnKeyDown", keyCode); }
        @Implementation protected static boolean OnKeyLongPress(int keyCode) { return answer("OnKeyLongPress", keyCode); }
        @Implementation protected static boolean OnKeyUp(int keyCode) { return answer("OnKeyUp", keyCode); }
        @Implementation protected static void OnMemoryLow() { call("OnMemoryLow"); }
        @Implementation protected static void OnOrientationSensorChanged(float x, float y, float z) { call("OnOrientationSensorChanged", x, y, z); }
        @Implementation protected static void OnPauseActivity() { call("OnPauseActivity"); }
        @Implementation protected static void OnRender() { call("OnRender"); }
        @Implementation protected static void OnResizeSurface(int width, int height) { call("OnResizeSurface", width, height); }
        @Implementation protected static void OnRestartActivity() { call("OnRestartActivity"); }
        @Implementation protected static void OnResumeActivity() { call("OnResumeActivity"); }
        @Implementation protected static void OnShake() { call("OnShake"); }
        @Implementation protected static void OnStartActivity() { call("OnStartActivity"); }
        @Implementation protected static void OnStopActivity() { call("OnStopActivity"); }
        @Implementation protected static void OnWindowFocusChanged(boolean hasFocus) { call("OnWindowFocusChanged", hasFocus); }
    }

    @Implements(value = AndroidUtils.class, isInAndroidSdk = false)
    public static class Utils {
        @Implementation protected static void OnSMSCallback(long userData, boolean success) { call("OnSMSCallback", userData, success); }
        @Implementation protected static void OnClickMessageBoxButton(int buttonIndex, long userData) { call("OnClickMessageBoxButton", buttonIndex, userData); }
        @Implementation protected static void OnDismissMessageBox(long userData) { call("OnDismissMessageBox", userData); }
    }

    @Implements(value = AndroidEditBox.class, isInAndroidSdk = false)
    public static class EditBox {
        @Implementation protected static boolean OnIsValidCharacter(int codePoint, long userData) { return answer("OnIsValidCharacter", codePoint, userData); }
        @Implementation protected static void OnReturnEditBox(String text, long userData) { call("OnReturnEditBox", text, userData); }
        @Implementation protected static void OnCancelEditBox(String text, long userData) { call("OnCancelEditBox", text, userData); }
        @Implementation protected static void OnOpenEditBox(long userData) { call("OnOpenEditBox", userData); }
        @Implementation protected static void OnHideEditBox(String text, long userData) { call("OnHideEditBox", text, userData); }
    }

    @Implements(value = AndroidBluetoothAdapter.class, isInAndroidSdk = false)
    public static class BluetoothAdapter {
        @Implementation protected static void OnFoundDevice(AndroidBluetoothDevice device) { call("OnFoundDevice", device); }
        @Implementation protected static void OnBondStateChanged(AndroidBluetoothDevice device) { call("OnBondStateChanged", device); }
    }

    @Implements(value = AndroidRecorder.class, isInAndroidSdk = false)
    public static class Recorder {
        @Implementation protected static void OnSoundRecorderRecv(short[] pcm, long userData) { call("OnSoundRecorderRecv", pcm, userData); }
        @Implementation protected static void OnSoundRecorderStart(int sampleRate, int sampleBitSize, long userData) { call("OnSoundRecorderStart", sampleRate, sampleBitSize, userData); }
        @Implementation protected static void OnSoundRecorderStop(long userData) { call("OnSoundRecorderStop", userData); }
    }

    @Implements(value = AndroidAnalyticesCenterHailstone.class, isInAndroidSdk = false)
    public static class Hailstone {
        @Implementation protected static void OnRedeem(String result, int userData) { call("OnRedeem", result, userData); }
    }

    @Implements(value = AndroidBasePurchase.class, isInAndroidSdk = false)
    public static class Purchase {
        @Implementation protected static void OnPurchaseResult(int result, String productId, String payChannel, int nativePurchaseObj) {
            call("OnPurchaseResult", result, productId, payChannel, nativePurchaseObj);
        }
    }

    @Implements(value = Cs2Host.class, isInAndroidSdk = false)
    public static class Host {
        @Implementation protected void sendEventToCpp(String eventName, Object... args) {
            List<Object> event = new ArrayList<>(Arrays.asList(args));
            event.add(0, eventName);
            call("sendEventToCpp", event.toArray());
        }
    }
}
