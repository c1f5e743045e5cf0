/*
 * Loads client modules named in string-array resources and relays host events to them in priority
 * order. A constructor reflects over an R array class, and initClientModules reads each static
 * field whose name starts with a prefix as an array resource id, instantiates every listed class
 * name and sorts the result. handleHostEvent clears the collected return values, then calls each
 * module in turn; modules append values through setClientRetArg, which callers read with
 * getClientRetArgs once the event returns. Subclasses supply handleClientEvent for events going
 * from modules back to the host.
 */
package cn.gartaren.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Host implements HostInterface{
    private static String sLogTag = Host.class.getName();
    /**
     * Sorted by descending priority after initClientModules; modules with equal priority keep the
     * order in which fields and array entries were read.
     */
    private List<ClientModuleInterface> mClientModules = new ArrayList<ClientModuleInterface>();
    /**
     * Values appended by modules while they handle the current host event.
     */
    private ArrayList<Object> mClientRetArgs = new ArrayList<Object>();

    @Deprecated
    public Host(Context context, Class<?> rClass, String moduleArrayIdPrefix)
    {
        // getProcessName returns null if the pid isn't found, and TextUtils.isEmpty treats that
        // like a name that doesn't match, so the module list stays empty.
        String currentProcessName = getProcessName(context, android.os.Process.myPid());

        // Only load modules in the main process
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(context.getPackageName()))
        {
            initClientModules(context, rClass, moduleArrayIdPrefix);
        }
    }

    public Host(Context context, String rClassName, String moduleArrayIdPrefix)
    {
        // Appends "$array" to the R class name to reach its nested array class, and loads modules
        // in every process, unlike the constructor that takes a Class.
        initClientModules(context, getClassFromName(rClassName + "$array"), moduleArrayIdPrefix);
    }

    private Class<?> getClassFromName(String name)
    {
        Class<?> clazz = null;

        try
        {
            clazz = Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
        }

        return clazz;
    }

    /**
     * Scans the running app processes for the given pid; returns null when the system gives no
     * list or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

        if (list != null)
        {
            for (ActivityManager.RunningAppProcessInfo info:list)
            {
                if (info.pid == pid)
                {
                    return info.processName;
                }
            }
        }

        return null;
    }

    private ClientModuleInterface instantiateClientModule(String className)
    {
        ClientModuleInterface clientModuleInterface = null;
        Class<?> clientModuleClass = getClassFromName(className);
        if (clientModuleClass == null)
        {
            return null;
        }

        Constructor<?> clientModuleConstructor = null;

        try
        {
            // getConstructor finds only a public constructor that takes HostInterface; without
            // one, the no-argument constructor is used and the host is not passed.
            clientModuleConstructor = clientModuleClass.getConstructor(HostInterface.class);
        }
        catch (NoSuchMethodException e)
        {
        }

        try
        {
            if (clientModuleConstructor != null)
            {
                clientModuleInterface = (ClientModuleInterface)clientModuleConstructor.newInstance(this);
            }
            else
            {
                clientModuleInterface = (ClientModuleInterface)clientModuleClass.newInstance();
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and yields null, including a ClassCastException for a class
            // that doesn't implement ClientModuleInterface.
            Log.e(sLogTag, String.format("instantiateClientModule exception in instantiate %s", className));
        }

        return clientModuleInterface;
    }

    @Override
    public Object[] getClientRetArgs() {
        return mClientRetArgs.toArray();
    }

    @Override
    public void setClientRetArg(Object arg)
    {
        mClientRetArgs.add(arg);
    }

    @Override
    public void handleHostEvent(String eventName, Object... args)
    {
        // Cleared before dispatch, so getClientRetArgs afterwards reports only what modules added
        // for this event, in module order.
        mClientRetArgs.clear();

        for (ClientModuleInterface module : mClientModules)
        {
            module.handleHostEvent(eventName, args);
        }
    }

    public void initClientModules(Context context, Class<?> rClass, String moduleArrayIdPrefix)
    {
        Field[] moduleArrayIdFields = rClass.getDeclaredFields();

        for (Field arrayIdFld : moduleArrayIdFields)
        {
            if (arrayIdFld.getName().startsWith(moduleArrayIdPrefix))
            {
                Integer moduleArrayId = null;

                try
                {
                    // Static int fields are read with a null receiver and boxed to Integer; an
                    // inaccessible field is skipped.
                    moduleArrayId = (Integer) arrayIdFld.get(null);
                }
                catch (IllegalAccessException e)
                {
                }

                if (moduleArrayId != null)
                {
                    String[] moduleClasses = context.getResources().getStringArray(moduleArrayId);

                    for (String moduleClass : moduleClasses)
                    {
                        // Empty entries are skipped, and a class that can't be instantiated is
                        // logged and left out rather than stopping the load.
                        if (!moduleClass.isEmpty())
                        {
                            ClientModuleInterface clientModuleInterface = instantiateClientModule(moduleClass);

                            if (clientModuleInterface == null)
                            {
                                Log.e(sLogTag, String.format("initClientModules instantiateClientModule(%s) returns null", moduleClass));
                            }
                            else
                            {
                                mClientModules.add(clientModuleInterface);
                            }
                        }
                    }
                }
            }
        }

        // Higher priority modules come first
        Collections.sort(mClientModules, new Comparator<ClientModuleInterface>() {
            @Override
            public int compare(ClientModuleInterface lhs, ClientModuleInterface rhs) {
                // Example: priorities 0, 5, 0 sort to 5, 0, 0; Collections.sort is stable, so the
                // two zero-priority modules keep their relative order.
                int ret = 0;

                if (lhs.getPriority() == rhs.getPriority())
                {
                    ret = 0;
                }
                else if (lhs.getPriority() > rhs.getPriority())
                {
                    ret = -1;
                }
                else
                {
                    ret = 1;
                }

                return ret;
            }
        });
    }
}
