/*
 * Robolectric tests that send named host events through Cs2Host and check what comes back. The
 * results are read from calls recorded on PluginWrapper, CCAnalyse, AnySDKUser and AnySDKIAP, from
 * events sent to the engine through TestApp.sent(), and from notifications posted by Cs2Service.
 * Before each test, launch resets the fields the tests change on the shared SDK singletons and
 * starts a fresh AndroidActivity. The notification tests share a lazily built service controller
 * and a rising start id. Scheduled work runs when the main looper's clock is advanced with idle
 * and idleFor.
 */
package cn.gartaren.cs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.java.AnySDKIAP;
import com.anysdk.framework.java.AnySDKUser;
import com.braravik.android.AndroidActivity;
import com.coco.CCAnalyse;
import com.coco.analyse.game.CCAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.gartaren.app.ClientModule;
import cn.gartaren.app.Host;
import engine.Engine;

/** Host events and replies, daily notifications, app context, AnySDK and Coco. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    /**
     * TestApp.launch resets Engine after setup, so sent() lists only the events a test causes.
     */
    private ActivityController<AndroidActivity> controller;
    private AndroidActivity activity;
    /**
     * getInstance returns process-wide objects, so their mutable fields are restored in launch
     * rather than rebuilt.
     */
    private final AnySDKUser user = AnySDKUser.getInstance();
    private final AnySDKIAP iap = AnySDKIAP.getInstance();

    @Before
    public void launch() {
        // Without an account, login fails unless a test sets one.
        user.setAccount(null, null);
        user.supportedFunctions.clear();
        iap.supportedFunctions.clear();
        // plugin412AsksForThePayTypeFirst overwrites slot 0. The order ids in the pay tests, such
        // as "iap-1", begin with this value.
        iap.pluginIds.set(0, "iap");
        iap.paid = false;
        controller = TestApp.launch();
        activity = controller.get();
    }

    /**
     * Builds a list shaped like a recorded call, with the name first and then the arguments, so
     * assertEquals compares it by list equality.
     */
    private static List<Object> event(Object... nameAndArgs) {
        return Arrays.asList(nameAndArgs);
    }

    // host events and replies

    @Test
    public void engineEventsReachEveryModuleAndRepliesReachTheEngine() {
        // One host event reaches several modules: PluginWrapper records onResume with no
        // arguments, while CCAnalyse records it with the activity.
        Cs2Host.handleHostCppEvent("Activity.onResume", activity);
        assertEquals(event("onResume"), PluginWrapper.calls.get(PluginWrapper.calls.size() - 1));
        assertEquals(event("onResume", activity), CCAnalyse.calls.get(CCAnalyse.calls.size() - 1));

        // A query is answered by sending an event of the same name back to the engine with the
        // value, here the channel id "local".
        Cs2Host.handleHostCppEvent("AnySdk.getChannelId");
        assertEquals(Collections.singletonList(event("AnySdk.getChannelId", "local")), TestApp.sent());
    }

    /**
     * Shaped like a generated R class so Host can read its int array fields by reflection.
     * other_modules lacks the cn_gartaren_modules prefix, so AndroidAppContextSdk is missing from
     * the expected list. The expected order differs from the order in which the fields are
     * declared.
     */
    static class ReorderedR {
        static final class array {
            public static final int cn_gartaren_modules_1 = R.array.cn_gartaren_modules_Cs2ServiceNativeWrapper;
            public static final int cn_gartaren_modules_2 = R.array.cn_gartaren_modules_CocoAnalyzeSdk;
            public static final int other_modules = R.array.cn_gartaren_modules_AndroidAppContextSdk;
            public static final int cn_gartaren_modules_3 = R.array.cn_gartaren_modules_AnySdk;
        }
    }

    @Test
    public void modulesLoadFromPrefixedArraysHigherPriorityFirstOtherwiseInOrder() throws Exception {
        // Host loads its modules while it is being constructed, since moduleNames reads them right
        // afterwards; the empty handleClientEvent keeps this host from reacting to anything.
        Host host = new Host(activity, ReorderedR.class.getName(), "cn_gartaren_modules") {
            @Override
            public void handleClientEvent(String eventName, Object... args) {
            }
        };
        assertEquals(Arrays.asList("AnySdk", "Cs2ServiceNativeWrapper", "CocoAnalyzeSdk"), TestApp.moduleNames(host));
    }

    @Test
    public void theFirstReturnedArgOfTrueConsumesKeyAndMotionEventsAndIsClearedAtEachDispatch() throws Exception {
        // A one-element array lets the anonymous module read a value the test changes between
        // dispatches.
        final boolean[] consume = {true};
        ClientModule consumer = new ClientModule(Cs2Host.instance()) {
            @Override
            public void handleHostEvent(String eventName, Object... args) {
                // Only dispatch events are answered, by setting the host's return arg that
                // AndroidActivity reads to decide whether the event was consumed.
                if (eventName.startsWith("Activity.dispatch")) setClientRetArg(consume[0]);
            }
        };
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        // The module is added straight into the host's private list through reflection. The
        // finally block removes it so the shared Cs2Host instance does not keep it for later
        // tests.
        TestApp.modules(Cs2Host.instance()).add(consumer);
        try {
            assertTrue(activity.dispatchKeyEvent(key));
            assertTrue(activity.dispatchGenericMotionEvent(motion));
            consume[0] = false;
            assertFalse(activity.dispatchKeyEvent(key));
            assertFalse(activity.dispatchGenericMotionEvent(motion));
        } finally {
            TestApp.modules(Cs2Host.instance()).remove(consumer);
        }
        // A return arg set outside a dispatch is cleared when the next dispatch starts, so the key
        // is not consumed.
        Cs2Host.instance().setClientRetArg(true);
        assertFalse(activity.dispatchKeyEvent(key));
    }

    // daily notifications

    private ServiceController<Cs2Service> service;
    private int startId;

    /**
     * Sends the scheduling event with id, enabled flag, count, hour, minute, two drawable names,
     * title, text and subtext. It then delivers the service start that the event requested.
     */
    private void schedule(int id, boolean enabled, int count, String subText) {
        // two hours from now, by the wall clock that the service reads
        Calendar at = Calendar.getInstance();
        // Only the hour and minute are sent, so the time is a time of day; 23:30 plus two hours
        // gives 01:30.
        at.add(Calendar.HOUR_OF_DAY, 2);
        Cs2Host.handleHostCppEvent("Cs2Service.scheduleDailyNotification", activity, id, enabled, count,
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), "splash_screen", "splash_screen", "title", "text", subText);
        deliverStartedService();
    }

    private void deliverStartedService() {
        // Robolectric records a startService request instead of running it, so the next started
        // intent is taken and delivered by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built once and reused, so later commands reach the same running instance.
        if (service == null) service = Robolectric.buildService(Cs2Service.class, started).create();
        // Start ids rise with each command, as on a device; isStoppedBySelf later shows whether
        // the service stopped itself.
        service.withIntent(started).startCommand(0, ++startId);
    }

    private NotificationManager manager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    private void passMinutes(int minutes) {
        // Advances the main looper's clock and runs the messages that fall due within it, which is
        // how delayed notification work fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void aDailyNotificationIsSentAtItsTimeAsOftenAsCountThenTheServiceStops() {
        // Drains pending startup messages first so they do not run inside the measured minutes.
        shadowOf(Looper.getMainLooper()).idle();
        schedule(7, true, 2, "sub");
        passMinutes(60);
        // The notification is due two hours after scheduling, so nothing has been posted after 60
        // minutes.
        assertEquals(0, notifications().size());
        // 60 + 61 = 121 minutes puts the clock just past the due time.
        passMinutes(61);
        Notification sent = notifications().getNotification(7);
        assertEquals("title", sent.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", sent.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("sub", sent.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(AndroidActivity.class.getName(),
                shadowOf(sent.contentIntent).getSavedIntent().getComponent().getClassName());
        // With a count of 2, one send remains, so the service is still running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Clears the posted list so the next size counts only new notifications.
        manager().cancelAll();
        passMinutes(121);
        assertEquals(1, notifications().size());
        // After the second send the count is used up and the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        manager().cancelAll();
        // A whole further day brings nothing more.
        passMinutes(24 * 60);
        assertEquals(0, notifications().size());
    }

    @Test
    public void disabledOrClearedNotificationsAreNotSentAndAnEmptySubTextIsLeftUnset() {
        // A disabled schedule posts nothing for a whole day.
        schedule(1, false, 1, "");
        passMinutes(24 * 60);
        assertEquals(0, notifications().size());

        schedule(2, true, 1, "");
        // Clearing also goes through a service start, so its intent must be delivered before the
        // day passes.
        Cs2Host.handleHostCppEvent("Cs2Service.clearAllNotifications", activity);
        deliverStartedService();
        passMinutes(24 * 60);
        assertEquals(0, notifications().size());

        schedule(3, true, 1, "");
        passMinutes(24 * 60);
        // An empty subtext leaves EXTRA_SUB_TEXT absent rather than set to an empty string.
        assertNull(notifications().getNotification(3).extras.getCharSequence(Notification.EXTRA_SUB_TEXT));

        // Scheduled twice before it is due, an id is sent once and its first callback is dropped.
        schedule(4, true, 1, "");
        schedule(4, true, 1, "");
        passMinutes(24 * 60);
        // Two in all: id 3's notification, which was never cancelled, and the single one for id 4.
        assertEquals(2, notifications().size());
    }

    // app context

    @Test
    public void theAppContextAnswersActivityFlavorSimAndChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The subscriber id is set on the application's TelephonyManager, which the module reads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460070123456789");
        // A single request produces four events in a fixed order: activity, flavor, SIM name and
        // channel id.
        Cs2Host.handleHostCppEvent("AndroidAppContextSdk.getAppContext");
        assertEquals(Arrays.asList(event("AndroidAppContextSdk.getActivity", activity),
                event("AndroidAppContextSdk.getFlavor", "anysdk"),
                event("AndroidAppContextSdk.getSimStatus", "mobile"),
                event("AndroidAppContextSdk.getCkChannelId", "local")), TestApp.sent());
    }

    @Test
    public void theSimNameFollowsTheSubscriberIdPrefix() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a subscriber id and the SIM name expected for it. An unmatched prefix gives
        // "", and an empty or null id gives "none".
        String[][] cases = {{"460001234", "mobile"}, {"460021234", "mobile"}, {"460011234", "unicom"},
                {"460031234", "telecom"}, {"310261234", ""}, {"", "none"}, {null, "none"}};
        for (String[] simCase : cases) {
            shadowOf(telephony).setSubscriberId(simCase[0]);
            // Resetting per case keeps index 2, the getSimStatus event, pointing at this round's
            // answer.
            Engine.reset();
            Cs2Host.handleHostCppEvent("AndroidAppContextSdk.getAppContext");
            // The subscriber id is the assertion message, so a failure names its case.
            assertEquals(simCase[0], event("AndroidAppContextSdk.getSimStatus", simCase[1]), TestApp.sent().get(2));
        }
        // Without the phone permission the subscriber id can't be read: no SIM is reported.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        Engine.reset();
        Cs2Host.handleHostCppEvent("AndroidAppContextSdk.getAppContext");
        assertEquals(event("AndroidAppContextSdk.getSimStatus", "none"), TestApp.sent().get(2));
    }

    // AnySDK login

    @Test
    public void loginFailsWithoutAnAccountAndSucceedsWithOne() {
        // Login arguments are passed on to the user plugin as given; with no account set, failed
        // is sent.
        Cs2Host.handleHostCppEvent("AnySdk.login", "player", "secret");
        assertEquals(Arrays.asList("player", "secret"), user.lastLogin);
        assertEquals(Collections.singletonList(event("AnySdk.login.failed")), TestApp.sent());

        user.setAccount("u1", "t1");
        Cs2Host.handleHostCppEvent("AnySdk.login");
        // Without arguments, the plugin's login receives the single value "cs2".
        assertEquals(Collections.singletonList("cs2"), user.lastLogin);
        // Index 1, since the earlier failure is at index 0.
        assertEquals(event("AnySdk.login.success", "u1", "t1"), TestApp.sent().get(1));
    }

    @Test
    public void aCancelledLoginIsReportedAndAMalformedAccountSendsNothing() {
        // Callback codes go straight to the listener. By the asserted list, 6 sends cancelled, 2
        // with an account lacking a token sends nothing, and 5 sends failed.
        user.listener.onCallBack(6, "");
        user.listener.onCallBack(2, "{\"account\":{\"uid\":\"u1\"}}");
        user.listener.onCallBack(5, "");
        assertEquals(Arrays.asList(event("AnySdk.login.cancelled"), event("AnySdk.login.failed")), TestApp.sent());
    }

    // AnySDK pay

    private static final Object[] PRODUCT = {"p1", "Gold", "6", "1", "coin", "10", "r1", "Hero", "3", "100", "s1", "ext"};

    @Test
    public void aPaymentReachesTheStoreAndAnswersUnpaidOrPaid() {
        Cs2Host.handleHostCppEvent("AnySdk.pay", PRODUCT);
        Map<String, String> request = iap.lastPayment;
        // The twelve product values become a twelve-entry request, the first as Product_Id and the
        // last as EXT.
        assertEquals(12, request.size());
        assertEquals("p1", request.get("Product_Id"));
        assertEquals("ext", request.get("EXT"));
        // With paid false, failed is sent with the order id "iap-1"; the next payment carries
        // "iap-2".
        assertEquals(Collections.singletonList(event("AnySdk.pay.failed", "iap-1")), TestApp.sent());

        // This value is copied into the request's User_Data and the success event. It is emptied
        // again at the end because the host's state outlives the test.
        Cs2Host.handleHostCppEvent("AnySdk.setBaiduUserData", "bd");
        iap.paid = true;
        Cs2Host.handleHostCppEvent("AnySdk.pay", PRODUCT);
        assertEquals("bd", iap.lastPayment.get("User_Data"));
        assertEquals(event("AnySdk.pay.succeeded", "iap-2", "bd"), TestApp.sent().get(1));
        Cs2Host.handleHostCppEvent("AnySdk.setBaiduUserData", "");
    }

    @Test
    public void plugin412AsksForThePayTypeFirst() {
        // Plugin id "412" makes pay show a dialog first. The loop checks both buttons.
        iap.pluginIds.set(0, "412");
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            iap.lastPayment = null;
            Cs2Host.handleHostCppEvent("AnySdk.pay", PRODUCT);
            // Nothing is sent to the store until a button is chosen.
            assertNull(iap.lastPayment);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog cannot be dismissed, so one of the two types must be picked.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(button).performClick();
            // The click's work is posted to the main looper; idle runs it.
            shadowOf(Looper.getMainLooper()).idle();
            // Positive sends PAY_TYPE "1", and negative sends "2".
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "1" : "2", iap.lastPayment.get("PAY_TYPE"));
        }
    }

    @Test
    public void cancelledAndFailedPaymentsCarryTheOrderId() {
        // Of these three codes, two produce events: cancelled and failed, each carrying the
        // current order id.
        iap.listener.onCallBack(2, "");
        iap.listener.onCallBack(3, "");
        iap.listener.onCallBack(7, "");
        String order = iap.getOrderId("iap");
        assertEquals(Arrays.asList(event("AnySdk.pay.cancelled", order), event("AnySdk.pay.failed", order)), TestApp.sent());
    }

    // AnySDK exit, channel id, game role and lifecycle

    @Test
    public void exitGoesToTheUserPluginElseToTheStore() {
        // First answered false; once the store lists "exit", answered true.
        Cs2Host.handleHostCppEvent("AnySdk.supportExit");
        iap.supportedFunctions.add("exit");
        Cs2Host.handleHostCppEvent("AnySdk.supportExit");
        // With only the store supporting exit, the call goes to iap.
        Cs2Host.handleHostCppEvent("AnySdk.exit");
        assertEquals("exit", iap.lastFunction);
        user.supportedFunctions.add("exit");
        // Clearing lastFunction shows that the next exit really went to the user plugin.
        user.lastFunction = null;
        Cs2Host.handleHostCppEvent("AnySdk.exit");
        assertEquals("exit", user.lastFunction);
        assertEquals(Arrays.asList(event("AnySdk.supportExit", false), event("AnySdk.supportExit", true),
                event("AnySdk.exit.succeeded"), event("AnySdk.exit.succeeded")), TestApp.sent());
    }

    @Test
    public void theGameRoleIsSubmittedOnlyWhenSupportedWithTheTimeOfItsType() {
        // The first value selects which timestamp is stamped: "2" sets roleCTime to now and
        // roleLevelMTime to -1, and "3" does the reverse.
        Object[] role = {"2", "r1", "Hero", "3", "z1", "Zone", "100", "party", "1"};
        user.lastParam = null;
        Cs2Host.handleHostCppEvent("AnySdk.submitLoginGameRole", role);
        // An unsupported function is not called at all.
        assertNull(user.lastParam);

        user.supportedFunctions.add("submitLoginGameRole");
        // Seconds since the epoch; the asserts allow one second in case the clock ticks between
        // here and the call.
        long now = System.currentTimeMillis() / 1000;
        Cs2Host.handleHostCppEvent("AnySdk.submitLoginGameRole", role);
        Map<String, String> values = user.lastParam.values;
        assertEquals("submitLoginGameRole", user.lastFunction);
        assertEquals("Hero", values.get("roleName"));
        assertTrue(Math.abs(Long.parseLong(values.get("roleCTime")) - now) <= 1);
        assertEquals("-1", values.get("roleLevelMTime"));
        role[0] = "3";
        Cs2Host.handleHostCppEvent("AnySdk.submitLoginGameRole", role);
        assertEquals("-1", user.lastParam.values.get("roleCTime"));
        assertTrue(Math.abs(Long.parseLong(user.lastParam.values.get("roleLevelMTime")) - now) <= 1);
    }

    @Test
    public void theActivityLifecycleReachesThePlugins() {
        Intent request = new Intent("pick");
        Intent result = new Intent("picked");
        Intent newIntent = new Intent("again");
        PluginWrapper.calls.clear();
        // Each lifecycle step is forwarded to PluginWrapper in order, as the expected list shows.
        controller.pause().stop().restart().resume();
        activity.startActivityForResult(request, 5);
        // Delivers result code 2 for request code 5; it reaches the plugins as onActivityResult(5,
        // 2, result).
        shadowOf(activity).receiveResult(request, 2, result);
        controller.newIntent(newIntent);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(event("onPause"), event("onStop"), event("onRestart"), event("onResume"),
                event("onActivityResult", 5, 2, result), event("onNewIntent", newIntent), event("onPause"), event("onStop"), event("onDestroy")), PluginWrapper.calls);
    }

    // Coco analytics

    @Test
    public void analyticsFollowTheActivityAndLogAnonymousLevelOneAccounts() {
        CCAnalyse.calls.clear();
        // The analytics module gets pause and resume, each with the activity.
        controller.pause().resume();
        assertEquals(Arrays.asList(event("onPause", activity), event("onResume", activity)), CCAnalyse.calls);

        // The account is logged as ANONYMOUS at level 1; loginout clears it to null.
        Cs2Host.handleHostCppEvent("CocoAnalyseSDK.login", "player-7");
        assertEquals("player-7", CCAccount.loggedIn.accountId);
        assertEquals("ANONYMOUS", CCAccount.loggedIn.accountType);
        assertEquals(1, CCAccount.loggedIn.level);
        Cs2Host.handleHostCppEvent("CocoAnalyseSDK.loginout");
        assertNull(CCAccount.loggedIn);
    }
}
