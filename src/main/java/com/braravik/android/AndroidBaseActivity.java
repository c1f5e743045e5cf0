/*
 * Entry activity holding process-wide static state: the context, a Handler, the single
 * AndroidEngineCore and the root RelativeLayout. onCreate stores the context, inflates the loading
 * layout into the root view, initialises the engine with the activity's meta data and starts its
 * run loop. Later lifecycle callbacks call super, then forward to the engine. The static helpers
 * are called from elsewhere and assume onCreate has already set sContext and sViewGroup.
 */
package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 入口类。
 * 
 * <P>
 * 负责框架与应用底层SDK的连接。
 */
public class AndroidBaseActivity extends Activity
{
    protected final static String LOG_TAG = "ege_"+AndroidBaseActivity.class.getSimpleName();
    
    protected static Context sContext;
    
    /**
     * new Handler() binds to the Looper of the thread that initialises this class; openURL posts
     * its work to it.
     */
    protected static Handler sHandler = new Handler();

    /**
     * Static, so every instance of this activity shares one engine core.
     */
    private static AndroidEngineCore sEngineCore = new AndroidEngineCore();
    
    private static RelativeLayout sViewGroup ;
    /**
     * 获取当前应用的入口Activity。
     *
     * @return
     *        Activity对象（可能为空）
     */
    static public Activity getAppActivity()
    {
        // Casts the stored context, which onCreate sets to the activity itself; before that it
        // returns null.
        return (Activity)sContext;
    }
    /**
     * 获取当前应用的Context对象。
     *
     * @return
     *        Context对象（可能为空）
     */
    static public Context getAppContext()
    {
        return sContext;
    }

    /**
     * Get application screen height
     */
    static public int getDisplayHeight()
    {
        return getAppActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Get application screen width
     */
    static public int getDisplayWidth()
    {
        return getAppActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获取主视图的Handler对象。
     * 
     * @return
     *        Handler对象（可能为空）
     */
    static public Handler getHandler()
    {
        return sHandler;
    }

    /**
     * 获取当前IMEI
     */
    static public String getImei()
    {
        TelephonyManager telephonyManager = (TelephonyManager)getAppContext().getSystemService(TELEPHONY_SERVICE);
        // Needs phone-state permission and returns null without it, or for example on devices
        // without telephony.
        String imei = null;
        try
        {
            imei = telephonyManager.getDeviceId();
        }
        catch (SecurityException e)
        {
        }

        return imei;
    }
    
    static public RelativeLayout getLayout()
    {
    	return sViewGroup;
    }

    /**
     * 获取当前版本号。
     */
    static public String getVersion()
    {
        String version = "unknown_version";
        try
        {
            // Any failure, including a null activity, is swallowed and leaves "unknown_version".
            version = getAppActivity().getPackageManager().getPackageInfo(getAppActivity().getPackageName(), 0).versionName;
        }
        catch (Exception ex)
        {
        }

        return version;
    }

    static public void hideLoadingUI()
    {
        // View changes must happen on the UI thread, so this may be called from any thread.
        // INVISIBLE hides the progress bar but keeps its layout space.
        getAppActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	sViewGroup.findViewById(R.id.loadingProgressBar).setVisibility(View.INVISIBLE);
            }
        });
    }

    static public void hideSplashImage()
    {
        sEngineCore.hideSplashImage();
    }

    /**
     * Walks the asset tree depth first and passes each leaf path to OnEnumResFile. It returns
     * false on an IOException, when OnEnumResFile answers false or when a nested call returns
     * false, and that false stops the walk.
     */
    static public boolean listAssetFiles(String path, long userData)
    {
        Log.w(LOG_TAG, "listAssetFiles("+path+")");

        try 
        {
            // AssetManager.list returns an empty array for a plain file, and also for an empty
            // folder, so an empty folder is reported as a file. For folder "data" holding "a.png"
            // and "sub/b.txt", the visits are "data/a.png" then "data/sub/b.txt".
            String [] list = getAppActivity().getAssets().list(path);
            if (list.length > 0)
            {
                // This is a folder
                for (String file : list)
                {
                    if (!listAssetFiles(path + "/" + file, userData))
                    {
                        return false;
                    }
                }
            }
            else
            {
                // This is a file
                if (!AndroidJNILib.OnEnumResFile(path, userData))
                {
                    return false;
                }
            }
        } 
        catch (IOException e)
        {
            return false;
        }
        
        return true;
    }

    static public void openURL(String url)
    {
		if (!(url.startsWith("http://") || url.startsWith("https://")) )
		{
			url = "http://" + url;
		}
        // The anonymous Runnable needs a final copy, since url itself was reassigned.
        final String finalUrl = url;
        getHandler().post(new Runnable()
        {   
            public void run()
            {
                Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(finalUrl));
                getAppActivity().startActivity(it);
            }
        });
    }

    static public void quitApp()
    {
        Log.w(LOG_TAG, "quitApp");

        if(null != getAppActivity() ) {
          getAppActivity().finish();
        }
        
        // finish alone would only close the activity; System.exit ends the whole process right
        // away.
        System.exit(0); 
    }

    static public void showLoadingUI()
    {
        getAppActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
            	sViewGroup.findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
            }
        });
    }

    static public void showSplashImage()
    {
        sEngineCore.showSplashImage();
    }

    static public void showSplashImage(Bitmap bitmap)
    {
        sEngineCore.showSplashImage(bitmap);
    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData)
    {
        super.onActivityResult(pRequestCode, pResultCode, pData);

        return;
    }

    /** 
     * @see android.app.Activity#onBackPressed() 
     */
    @Override
    public void onBackPressed()
    {
        Log.w(LOG_TAG, "onBackPressed");

        // When the engine returns true it has consumed the press; only false lets default back
        // handling, usually finishing the activity, run.
        if (!sEngineCore.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    /** 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        sEngineCore.onConfigurationChanged(newConfig);
    }

    /** 
     * @see android.app.Activity#onCreate(android.os.Bundle) 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.w(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Set straight after super so every static helper and the engine init below see this
        // activity.
        sContext = this;
        
        // Prepare the container view group for splash and EGE engine
        sViewGroup = new RelativeLayout(getAppContext());
        // The loading layout supplies loadingProgressBar, which show/hideLoadingUI toggle. The
        // same group is also handed to the engine as its container.
        LayoutInflater.from(this).inflate(R.layout.loading, sViewGroup);
        setContentView(sViewGroup);
        
        // Init engine core
        try
        {
            // GET_META_DATA makes the activity's meta data available to the engine. A missing
            // component is rethrown as a RuntimeException and aborts creation.
            ActivityInfo info = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);

            String dataDir = getFilesDir().getAbsolutePath();
            if (sEngineCore.init(dataDir, info, savedInstanceState, sViewGroup, getWindowManager(), getAssets(), sContext, this))
            {
                Log.w(LOG_TAG, "start activity service OK");
            }
            else
            {
                // A failed init is only logged; the engine run loop is still started afterwards.
                Log.w(LOG_TAG, "start activity service failed");
            }

        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Error getting activity info", e);
        }

        // Start engine run loop
        sEngineCore.run();
    }

    /** 
     * @see android.app.Activity#onDestroy() 
     */
    @Override
    protected void onDestroy()
    {
        Log.w(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onLowMemory()
     */
    @Override
    public void onLowMemory()
    {
        Log.w(LOG_TAG, "onLowMemory");
        super.onLowMemory();
        // As in the other lifecycle callbacks, the framework runs first and the engine is notified
        // after.
        sEngineCore.onLowMemory();
    }

    /** 
     * @see android.app.Activity#onPause() 
     */
    @Override
    protected void onPause()
    {
        Log.w(LOG_TAG, "onPause");
        super.onPause();
        sEngineCore.onPause();
    }

    /** 
     * @see android.app.Activity#onRestart() 
     */
    @Override
    protected void onRestart()
    {
        Log.w(LOG_TAG, "onRestart");
        super.onRestart();
        sEngineCore.onRestart();
    }

    /** 
     * @see android.app.Activity#onResume() 
     */
    @Override
    protected void onResume()
    {
        Log.w(LOG_TAG, "onResume");
        super.onResume();
        sEngineCore.onResume();
    }

    /** 
     * @see android.app.Activity#onStart() 
     */
    @Override
    protected void onStart()
    {
        Log.w(LOG_TAG, "onStart");
        super.onStart();
        sEngineCore.onStart();
    }

    /** 
     * @see android.app.Activity#onStop() 
     */
    @Override
    protected void onStop()
    {
        Log.w(LOG_TAG, "onStop");
        super.onStop();
        sEngineCore.onStop();
    }

    /** 
     * @see android.app.Activity#onWindowFocusChanged(boolean) 
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        sEngineCore.onWindowFocusChanged(hasFocus);
    }
}
