/*
 * Singleton host whose module events go to native code through a native method; it also offers a
 * static entry point that forwards events to the singleton's modules.
 */
package cn.gartaren.cs2;

import android.content.Context;

import cn.gartaren.app.Host;

public class Cs2Host extends Host {
    private static Cs2Host sInstance = null;

    public static Cs2Host createInstance(Context context, String rClassName, String moduleArrayIdPrefix)
    {
        // Only the first call builds the host; later calls ignore their arguments and return the
        // existing one.
        if (sInstance == null)
        {
            sInstance = new Cs2Host(context, rClassName, moduleArrayIdPrefix);
        }

        return instance();
    }

    private Cs2Host(Context context, String rClassName, String moduleArrayIdPrefix)
    {
        super(context, rClassName, moduleArrayIdPrefix);
    }

    public static void handleHostCppEvent(String eventName, Object... args)
    {
        // createInstance must have run first, because instance() is null until then.
        Cs2Host.instance().handleHostEvent(eventName, args);
    }

    public static Cs2Host instance()
    {
        return sInstance;
    }

    private native void sendEventToCpp(String eventName, Object... args);

    @Override
    public void handleClientEvent(String eventName, Object... args) {
        sendEventToCpp(eventName, args);
    }
}
