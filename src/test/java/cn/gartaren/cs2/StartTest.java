/*
 * Starts the app as a launcher would: resolves the MAIN/LAUNCHER activity from the manifest, runs
 * it, and follows the activity it opens after a one-second wait into AndroidActivity. The
 * resulting view tree, the engine's OnCreateActivity call and the module list are then checked.
 * Each stage is printed to standard output.
 */
package cn.gartaren.cs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anysdk.framework.java.AnySDK;
import com.braravik.android.AndroidActivity;
import com.braravik.android.AndroidView;
import com.coco.CCAnalyse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.Engine;

/** The start: the app runs from its manifest as a device would start it, and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsFromTheLauncherIntoTheMainActivity() throws Exception {
        // Clears earlier engine calls, so this start's OnCreateActivity is at index 0 below.
        Engine.reset();
        assertTrue(RuntimeEnvironment.getApplication() instanceof Cs2Application);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the package limits resolution to this app's launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());

        // One second of main-looper time lets the splash post its start of the next activity and
        // finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        AndroidActivity main = Robolectric.buildActivity(AndroidActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("main activity: " + main.getClass().getName());

        // The layout is static on AndroidActivity; its children are told apart by type, with the
        // engine view as an AndroidView and the splash as an ImageView.
        ViewGroup layout = AndroidActivity.getLayout();
        View progress = main.findViewById(R.id.loadingProgressBar);
        assertNotNull(progress);
        List<String> views = new ArrayList<>();
        AndroidView engineView = null;
        ImageView splashView = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            views.add(child.getClass().getSimpleName());
            if (child instanceof AndroidView) engineView = (AndroidView) child;
            else if (child instanceof ImageView) splashView = (ImageView) child;
        }
        System.out.println("views: " + views);
        assertNotNull(engineView);
        // Right after start, the splash image is still shown and holds a decoded bitmap.
        assertEquals(View.VISIBLE, splashView.getVisibility());
        assertNotNull(((BitmapDrawable) splashView.getDrawable()).getBitmap());

        List<Object> created = Engine.calls("OnCreateActivity").get(0);
        assertSame(main, created.get(0));
        // Indexes 9 and 10 are width and height, matching init's parameter order: activity at 0
        // through savedState at 8.
        assertEquals(Arrays.asList(AndroidActivity.getDisplayWidth(), AndroidActivity.getDisplayHeight()), created.subList(9, 11));
        System.out.println("engine: OnCreateActivity " + created.get(9) + "x" + created.get(10));

        List<String> modules = TestApp.moduleNames(Cs2Host.instance());
        System.out.println("modules: " + modules);
        // The modules from the app's own resources, in the order the host loaded them.
        assertEquals(Arrays.asList("AnySdk", "AndroidAppContextSdk", "CocoAnalyzeSdk", "Cs2ServiceNativeWrapper"), modules);
        assertSame(main, AnySDK.getInstance().activity);
        // Checked as the second-to-last call because a later call, such as onResume, follows init.
        assertEquals(Arrays.asList("init", main), CCAnalyse.calls.get(CCAnalyse.calls.size() - 2));
    }
}
