/*
 * Starts the app: it loads the native library, creates the single Cs2Host from this package's R
 * class, and tells modules that the application was created.
 */
package cn.gartaren.cs2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class Cs2Application extends Application {
    private static String sLogTag = Cs2Application.class.getName();
    private static final String sApplicationOnCreate = "Application.onCreate";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(sLogTag, "Cs2Application.onCreate");
        // Loaded before the host exists, so that modules reacting to the event can reach Cs2Host's
        // native method.
        System.loadLibrary("ege.core.android");
        Cs2Host.createInstance(this, R.class.getName(), "cn_gartaren_modules");
        Cs2Host.instance().handleHostEvent(sApplicationOnCreate, this);
    }
}
