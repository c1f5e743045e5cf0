/*
 * Base for client modules loaded by the host. It keeps the host passed to its constructor, sends
 * events and return values back to it, and resolves package resources by name.
 */
package cn.gartaren.app;

import android.content.Context;
import android.content.res.Resources;

public abstract class ClientModule implements ClientModuleInterface {
    public static final int DefaultPriority = 0;

    protected HostInterface getHostApp()
    {
        return mHost;
    }

    protected HostInterface mHost;

    public ClientModule(HostInterface host)
    {
        mHost = host;
    }

    protected int getPackageIntRes(Context context, String resourceName)
    {
        Resources resources = context.getResources();
        // getIdentifier gives 0 for a missing name, and getInteger then throws
        // Resources.NotFoundException, so the resource must exist; the boolean helper below works
        // the same way.
        return resources.getInteger(resources.getIdentifier(resourceName, "integer", context.getPackageName()));
    }

    protected boolean getPackageBoolRes(Context context, String resourceName)
    {
        Resources resources = context.getResources();
        return resources.getBoolean(resources.getIdentifier(resourceName, "bool", context.getPackageName()));
    }

    protected String getPackageStringRes(Context context, String resourceName)
    {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    protected void dispatchEventToHost(String eventName, Object... args)
    {
        // Goes to the host's handleClientEvent, the opposite direction from handleHostEvent.
        mHost.handleClientEvent(eventName, args);
    }

    protected void setClientRetArg(Object arg)
    {
        // Appended values can be read through getClientRetArgs until the host handles its next
        // event, which clears them.
        mHost.setClientRetArg(arg);
    }

    @Override
    public int getPriority() {
        return DefaultPriority;
    }
}
