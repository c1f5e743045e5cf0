/*
 * Shows a splash layout for sSplashDuration milliseconds, then launches the main activity and
 * finishes itself.
 */
package cn.gartaren.cs2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.braravik.android.AndroidActivity;

public class SplashScreenActivity extends Activity {
    private static final String sLogTag = SplashScreenActivity.class.getName();
    private static final int sSplashDuration = 1000;
    private static boolean sHasStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(sLogTag, "SplashScreenActivity.onCreate");
        setContentView(R.layout.startup_splash_screen);

        // duration on the splash screen
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // start main activity
                Intent intent = new Intent(SplashScreenActivity.this, AndroidActivity.class);
                // Posted on a Handler created in onCreate, so the launch runs on the UI thread one
                // second after onCreate.
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back in the main
                // activity doesn't return here.
                finish();
            }
        }, sSplashDuration);
    }
}
