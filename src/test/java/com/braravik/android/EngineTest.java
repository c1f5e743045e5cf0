/*
 * Robolectric tests that drive AndroidActivity and its helper classes, and check what each one
 * reports to the static Engine recorder. Each test acts through the activity controller, a view, a
 * shadow service or a static helper, then compares Engine.calls with the expected list of records.
 * Each record is a list whose first element is the callback name and whose remaining elements are
 * its arguments. Engine.setAnswer sets the value the engine returns for a callback, so tests can
 * cover both the consumed and the unconsumed paths. Work that the code posts to the main looper
 * becomes visible only after idle().
 */
package com.braravik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.gartaren.cs2.TestApp;
import engine.Engine;

/** Lifecycle, splash and loading, the engine view, sensors, text input, dialogs, mail, SMS, assets, URLs. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private ActivityController<AndroidActivity> controller;
    private AndroidActivity activity;

    @Before
    public void launch() {
        // The accelerometer is added to the shadow sensor manager before launch, so the activity
        // finds a sensor to register a listener for; the pause and resume test depends on that
        // listener.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The controller from TestApp.launch drives all later lifecycle steps, and activity is the
        // instance it manages.
        controller = TestApp.launch();
        activity = controller.get();
    }

    /**
     * Builds a list in the same shape as an Engine record. With a name first it matches a whole
     * record; without one it matches only the arguments, which is what Engine.calls(name) yields.
     */
    private static List<Object> call(Object... nameAndArgs) {
        return Arrays.asList(nameAndArgs);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Keeps only the callback name, element 0, so ordering checks ignore arguments.
        for (List<Object> call : Engine.calls) names.add((String) call.get(0));
        return names;
    }

    private static void idle() {
        // Runs every task already queued on the main looper. Dialogs, splash changes and result
        // broadcasts post their work, so assertions before this call would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SensorManager sensorManager() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    // lifecycle

    @Test
    public void eachLifecycleCallbackReachesTheEngine() {
        // The controller passes through pause, stop, restart, start and resume in order. The
        // expected list therefore shows OnStartActivity between restart and resume, although it is
        // never called by name here.
        controller.pause().stop().restart().resume();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onLowMemory();
        controller.windowFocusChanged(false);
        List<String> names = names();
        // Orientation sensor callbacks can be mixed into the recording, so they are dropped before
        // the order is compared.
        names.removeIf(name -> name.startsWith("OnOrientation"));
        assertEquals(Arrays.asList("OnPauseActivity", "OnStopActivity", "OnRestartActivity", "OnStartActivity",
                "OnResumeActivity", "OnConfigureChanged", "OnMemoryLow", "OnWindowFocusChanged"), names);
        // The focus change passes its boolean through unchanged, here false.
        assertEquals(call(false), Engine.calls("OnWindowFocusChanged").get(0));
    }

    @Test
    public void sensorsStopListeningWhilePaused() {
        // A listener is present after launch, is gone after pause and is back after resume.
        assertFalse(shadowOf(sensorManager()).getListeners().isEmpty());
        controller.pause();
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        controller.resume();
        assertFalse(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    @Test
    public void backAsksTheEngineFirst() {
        // If the engine answers true it has handled back, and the activity must not finish. If it
        // answers false, default back handling runs and finishes the activity. The engine is asked
        // on both presses.
        Engine.setAnswer("OnBackPressed", true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Engine.setAnswer("OnBackPressed", false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, Engine.calls("OnBackPressed").size());
    }

    // splash image and loading UI

    private ImageView splashView() {
        // The splash image is expected at child index 2 of the shared layout, and the engine view
        // at index 1.
        return (ImageView) AndroidBaseActivity.getLayout().getChildAt(2);
    }

    @Test
    public void theSplashAndTheLoadingIndicatorShowAndHide() {
        idle();
        AndroidBaseActivity.hideSplashImage();
        idle();
        // Hiding the splash sets it to GONE and also replaces its bitmap drawable, while showing
        // it restores a BitmapDrawable.
        assertEquals(View.GONE, splashView().getVisibility());
        assertFalse(splashView().getDrawable() instanceof BitmapDrawable);
        AndroidBaseActivity.showSplashImage();
        idle();
        assertEquals(View.VISIBLE, splashView().getVisibility());
        assertTrue(splashView().getDrawable() instanceof BitmapDrawable);

        View progress = activity.findViewById(cn.gartaren.cs2.R.id.loadingProgressBar);
        AndroidBaseActivity.hideLoadingUI();
        // The loading indicator is hidden with INVISIBLE, not GONE, and is updated at once with no
        // idle.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        AndroidBaseActivity.showLoadingUI();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    // engine view and input

    private AndroidView engineView() {
        return (AndroidView) AndroidBaseActivity.getLayout().getChildAt(1);
    }

    @Test
    public void theRendererAndTouchesReachTheEngine() {
        AndroidView view = engineView();
        // Renderer callbacks are called directly with null GL arguments, because the engine view
        // is expected only to forward them, with the size passed as 800 by 480.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 800, 480);
        view.onDrawFrame(null);

        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        // Pointer ids 0 and 5 differ from the indices 0 and 1, so the expected records prove the
        // view reports the pointer id, not its index.
        pointers[1].id = 5;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        // ACTION_POINTER_DOWN combined with index 1 shifted into the pointer-index bits marks the
        // second pointer as the one going down. The view must report only that pointer, id 5 at
        // 30,40, not both.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int[] actions = {MotionEvent.ACTION_DOWN, secondDown, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] counts = {1, 2, 2, 1};
        for (int i = 0; i < actions.length; i++) {
            // The four events are down, second pointer down, move and up, with 1, 2, 2 and 1
            // pointers. A move with two pointers yields one OnHandleTouchMove per pointer, and the
            // final up reports only pointer 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], counts[i], pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(Arrays.asList(call("OnCreateSurface"), call("OnResizeSurface", 800, 480), call("OnRender"),
                call("OnHandleTouchBegin", 0, 10, 20), call("OnHandleTouchBegin", 5, 30, 40),
                call("OnHandleTouchMove", 0, 10, 20), call("OnHandleTouchMove", 5, 30, 40),
                call("OnHandleTouchEnd", 0, 10, 20)), Engine.calls);
    }

    @Test
    public void keysReachTheEngineWhichMayConsumeThem() {
        AndroidView view = engineView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // With no answer set, the engine declines: a key up goes through OnDispatchKeyEvent and
        // then OnKeyUp, and dispatch returns false.
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        Engine.setAnswer("OnKeyDown", true);
        // With OnKeyDown answered true, the down reaches OnKeyDown after OnDispatchKeyEvent, and
        // the view reports it as consumed.
        assertTrue(view.dispatchKeyEvent(down));
        assertFalse(view.onKeyLongPress(KeyEvent.KEYCODE_BUTTON_A, down));
        Engine.setAnswer("OnDispatchKeyEvent", true);
        // Once OnDispatchKeyEvent answers true, the expected names show no further OnKeyDown, so
        // consuming at dispatch level stops the per-key callback.
        assertTrue(view.dispatchKeyEvent(down));
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        // Generic motion goes to OnDispatchGenericMotionEvent on each call, and the view returns
        // whatever the engine answers.
        assertFalse(view.dispatchGenericMotionEvent(scroll));
        Engine.setAnswer("OnDispatchGenericMotionEvent", true);
        assertTrue(view.dispatchGenericMotionEvent(scroll));
        assertEquals(Arrays.asList("OnDispatchKeyEvent", "OnKeyUp", "OnDispatchKeyEvent", "OnKeyDown", "OnKeyLongPress",
                "OnDispatchKeyEvent", "OnDispatchGenericMotionEvent", "OnDispatchGenericMotionEvent"), names());
        assertEquals(call(KeyEvent.KEYCODE_BUTTON_A), Engine.calls("OnKeyUp").get(0));

        // A held key whose down the engine took reaches OnKeyLongPress through the activity's dispatch.
        Engine.reset();
        Engine.setAnswer("OnKeyDown", true);
        Engine.setAnswer("OnKeyLongPress", true);
        view.requestFocus();
        int y = KeyEvent.KEYCODE_BUTTON_Y;
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, y, 0)));
        // This constructor gives repeat count 1 and FLAG_LONG_PRESS, the form of a key held past
        // the long-press timeout. The first down, answered true by OnKeyDown, lets the activity
        // route this repeat to OnKeyLongPress. The key up that follows must not add another
        // long-press record.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, y, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS)));
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, y, 0));
        assertEquals(Collections.singletonList(call(y)), Engine.calls("OnKeyLongPress"));
    }

    // sensors

    private static void sense(android.hardware.SensorEventListener listener, int type, float... values) {
        // Builds a sensor event of the given type and values, and passes it straight to the
        // listener without going through the sensor manager.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    @Test
    public void accelerometerReadingsReachTheEngineAndFastChangesAreShakes() {
        AndroidAccelerometerSensor accelerometer = new AndroidAccelerometerSensor(activity);
        sense(accelerometer, Sensor.TYPE_ACCELEROMETER, 0, 0, 9);
        // Readings arrive 70, 69 and 71 ms apart on the looper clock. The expected list holds a
        // single OnShake, placed after the first reading's record and before the second's, while
        // each reading still reports its own values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        sense(accelerometer, Sensor.TYPE_ACCELEROMETER, 21, 0, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(69));
        sense(accelerometer, Sensor.TYPE_ACCELEROMETER, -21, 0, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(71));
        sense(accelerometer, Sensor.TYPE_ACCELEROMETER, 0, 0, 9);
        assertEquals(Arrays.asList(call("OnAccelerometerSensorChanged", 0f, 0f, 9f), call("OnShake"),
                call("OnAccelerometerSensorChanged", 21f, 0f, 9f), call("OnAccelerometerSensorChanged", -21f, 0f, 9f),
                call("OnAccelerometerSensorChanged", 0f, 0f, 9f)), Engine.calls);
    }

    @Test
    public void gyroscopeAndOrientationReadingsReachTheEngine() {
        AndroidGyroscopeSensor gyroscope = new AndroidGyroscopeSensor(activity);
        // Registration fails while there is no gyroscope, and succeeds once the shadow manager has
        // one.
        assertFalse(gyroscope.registerListener());
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        assertTrue(gyroscope.registerListener());
        sense(gyroscope, Sensor.TYPE_GYROSCOPE, 1, 2, 3);

        AndroidOrientationSensor orientation = new AndroidOrientationSensor(activity);
        sense(orientation, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // The accelerometer reading only stores gravity. Clearing the record keeps just the call
        // made when the magnetic reading completes the pair.
        Engine.reset();
        sense(orientation, Sensor.TYPE_MAGNETIC_FIELD, -22, 0, -40);
        List<Object> degrees = Engine.calls("OnOrientationSensorChanged").get(0);
        // With gravity along z at 9.81 and the field at -22,0,-40, the first value is expected at
        // 90 and the other two at 0, each within 0.01.
        assertEquals(90f, (Float) degrees.get(0), 0.01f);
        assertEquals(0f, (Float) degrees.get(1), 0.01f);
        assertEquals(0f, (Float) degrees.get(2), 0.01f);
    }

    // text input dialog

    @Test
    public void theTextInputDialogCommitsOrCancelsWithItsText() {
        // Maximum length -1 applies no limit, and 77 is the id echoed to the engine as a long. The
        // settings lines set the initial text, both buttons and keyboard type 4, which this test
        // expects to give TYPE_CLASS_NUMBER.
        AndroidEditBox.popupTextInput(-1, "text:abc\nhaveOkButton:1\nhaveCancelButton:1\nkeyboardType:4", 77);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("abc", AndroidEditBox.sEditText.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, AndroidEditBox.sEditText.getInputType());
        // OK reports OnReturnEditBox with the text, then OnHideEditBox with an empty string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AndroidEditBox.popupTextInput(-1, "text:xyz", 78);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Called with the dialog already cancelled, commit still reports the last text, xyz, for
        // id 78. Cancel reports an empty string, so the helper keeps the last text and id after
        // closing.
        AndroidEditBox.commitTextInput();
        AndroidEditBox.cancelTextInput();
        List<List<Object>> calls = new ArrayList<>(Engine.calls);
        // Setting the initial text runs each character through the engine's character check, so
        // those records are removed before the sequence is compared.
        calls.removeIf(call -> call.get(0).equals("OnIsValidCharacter"));
        assertEquals(Arrays.asList(call("OnOpenEditBox", 77L), call("OnReturnEditBox", "abc", 77L), call("OnHideEditBox", "", 77L),
                call("OnOpenEditBox", 78L), call("OnCancelEditBox", "xyz", 78L), call("OnHideEditBox", "", 78L),
                call("OnReturnEditBox", "xyz", 78L), call("OnHideEditBox", "", 78L),
                call("OnCancelEditBox", "", 78L), call("OnHideEditBox", "", 78L)), calls);
    }

    @Test
    public void theTextInputKeepsToItsMaxLengthAndTheCharactersTheEngineAccepts() {
        // Maximum length 4 cuts the initial text abcdef to abcd, and keyboard type 8 gives a
        // password field.
        AndroidEditBox.popupTextInput(4, "text:abcdef\nkeyboardType:8", 5);
        idle();
        assertEquals("abcd", AndroidEditBox.sEditText.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, AndroidEditBox.sEditText.getInputType());
        // Each pair maps a keyboard type, 3 or 7, to the text variation it must produce, URI or
        // email address.
        for (int[] keyboard : new int[][]{{3, InputType.TYPE_TEXT_VARIATION_URI}, {7, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS}}) {
            AndroidEditBox.popupTextInput(-1, "keyboardType:" + keyboard[0], 5);
            idle();
            assertEquals(InputType.TYPE_CLASS_TEXT | keyboard[1], AndroidEditBox.sEditText.getInputType());
        }
        AndroidEditBox.popupTextInput(-1, "text:ab", 5);
        idle();
        Engine.setAnswer("OnIsValidCharacter", false);
        // When the engine rejects a character the edit is undone, and the last check record holds
        // the character code and the id as a long.
        AndroidEditBox.sEditText.append("c");
        assertEquals("ab", AndroidEditBox.sEditText.getText().toString());
        assertEquals(call((int) 'c', 5L), Engine.calls("OnIsValidCharacter").get(Engine.calls("OnIsValidCharacter").size() - 1));
    }

    // message box and mail

    @Test
    public void aYesNoMessageBoxAnswersWithTheButtonOrItsDismissal() {
        // Called with 3, no dialog appears at all. The later calls pass 4 and do show one, whose
        // buttons report to the engine with id 9.
        AndroidUtils.showDialog(activity, "title", "content", "Yes", "No", 3, 9);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second label, No, is expected on the neutral button, so a click reports
        // BUTTON_NEUTRAL rather than BUTTON_NEGATIVE.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int button : buttons) {
            AndroidUtils.showDialog(activity, "title", "content", "Yes", "No", 4, 9);
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        AndroidUtils.showDialog(activity, "title", "content", "Yes", "No", 4, 9);
        idle();
        // Cancelling the dialog without a button reports OnDismissMessageBox instead of a button
        // click.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(Arrays.asList(call("OnClickMessageBoxButton", buttons[0], 9L), call("OnClickMessageBoxButton", buttons[1], 9L),
                call("OnDismissMessageBox", 9L)), Engine.calls);
    }

    @Test
    public void mailIsHandedToAMailApp() {
        ArrayList<Uri> attachments = new ArrayList<>(Collections.singletonList(Uri.parse("file:///log.txt")));
        // sendMail returns true and starts a chooser. Its wrapped intent carries the address
        // followed by an empty second entry, an empty body and the attachment URIs.
        assertTrue(AndroidUtils.sendMail(activity, "dev@localhost", "subject", attachments, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Arrays.asList("dev@localhost", ""), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(attachments, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The five-string overload starts ACTION_SEND directly, with no chooser, carrying the to
        // and cc addresses and the body.
        AndroidUtils.showDialog((Activity) activity, "dev@localhost", "cc@localhost", "subject", "body");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"dev@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"cc@localhost"}, send.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // SMS

    @Test
    public void anSmsGoesToTheNumberAndItsResultReachesTheEngine() throws Exception {
        for (int result : new int[]{Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE}) {
            // Spaces, dashes and the plus sign are stripped from the number, so only digits reach
            // the SMS manager. The result code sent through the sent intent becomes true for
            // RESULT_OK and false otherwise.
            AndroidUtils.sendSms(activity, "+86 138-0000 1111", "hello", 12);
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("8613800001111", sms.getDestinationAddress());
            assertEquals("hello", sms.getText());
            sms.getSentIntent().send(result);
            idle();
        }
        // Two in flight: each result reaches the engine with its own message's userData.
        AndroidUtils.sendSms(activity, "+1 555-0100", "first", 1503);
        PendingIntent first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        AndroidUtils.sendSms(activity, "+1 555-0199", "second", 1504);
        // The second message is resolved first. The records follow the order of resolution, not of
        // sending, which shows each pending intent carries its own id.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
        idle();
        first.send(Activity.RESULT_OK);
        idle();
        assertEquals(Arrays.asList(call("OnSMSCallback", 12L, true), call("OnSMSCallback", 12L, false),
                call("OnSMSCallback", 1504L, false), call("OnSMSCallback", 1503L, true)), Engine.calls);
    }

    // assets and URLs

    @Test
    public void everyAssetFileIsEnumeratedAndUrlsOpen() {
        // The listing recurses into subfolders and reports each file path relative to the assets
        // root, tagged with 3 as a long. It returns true when done.
        assertTrue(AndroidBaseActivity.listAssetFiles("data", 3));
        assertEquals(Arrays.asList(call("OnEnumResFile", "data/a.txt", 3L), call("OnEnumResFile", "data/sub/b.txt", 3L)), Engine.calls);

        AndroidBaseActivity.openURL("localhost/page");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/page", view.getDataString());
        AndroidBaseActivity.openURL("https://localhost/");
        idle();
        assertEquals("https://localhost/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
