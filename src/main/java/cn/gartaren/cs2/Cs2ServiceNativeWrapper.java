/*
 * Client module that turns host events into start requests for Cs2Service. A schedule event copies
 * its arguments into intent extras, and a clear event sends only the request name. The service
 * reads the name extra to choose the action, so the event names here must match the ones it
 * checks.
 */
package cn.gartaren.cs2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.gartaren.app.ClientModule;
import cn.gartaren.app.HostInterface;

public class Cs2ServiceNativeWrapper extends ClientModule {
    private static String sLogTag = Cs2ServiceNativeWrapper.class.getSimpleName();
    private Activity mActivity;

    public Cs2ServiceNativeWrapper(HostInterface host) {
        super(host);
    }

    @Override
    public void handleHostEvent(String eventName, Object... args) {
        if (eventName.equals(HostInterface.ActivityOnCreate)) {
            // Keeps the activity from the create event; the schedule and clear events use the
            // activity passed in their own arguments.
            mActivity = (Activity)args[0];
        }
        else if (eventName.equals("Cs2Service.scheduleDailyNotification"))
        {
            // args: activity, notificationId, enabled, count, hour, minute, smallIcon, largeIcon, title, text, subText
            int index = 0;
            // index advances once per extra, so the argument order must match the documented list
            // exactly; an argument of the wrong type throws ClassCastException.
            Activity activity = (Activity) args[index++];
            Intent serviceIntent = new Intent(activity, Cs2Service.class);
            serviceIntent.putExtra(Cs2Service.sNameKey, eventName);
            // The notification will reopen this activity's class, which the service resolves again
            // by name.
            serviceIntent.putExtra(Cs2Service.sActivityClassNameKey, activity.getClass().getName());
            serviceIntent.putExtra(Cs2Service.sNotificationIdKey, (Integer) args[index++]);
            serviceIntent.putExtra(Cs2Service.sEnabledKey, (Boolean) args[index++]);
            serviceIntent.putExtra(Cs2Service.sCountKey, (Integer) args[index++]);
            serviceIntent.putExtra(Cs2Service.sHourKey, (Integer) args[index++]);
            serviceIntent.putExtra(Cs2Service.sMinuteKey, (Integer) args[index++]);
            serviceIntent.putExtra(Cs2Service.sSmallIconKey, (String) args[index++]);
            serviceIntent.putExtra(Cs2Service.sLargeIconKey, (String) args[index++]);
            serviceIntent.putExtra(Cs2Service.sTitleKey, (String) args[index++]);
            serviceIntent.putExtra(Cs2Service.sTextKey, (String) args[index++]);
            serviceIntent.putExtra(Cs2Service.sSubTextKey, (String) args[index++]);
            // startService delivers the intent to onStartCommand, which replaces any earlier
            // schedule with the same notification id.
            activity.startService(serviceIntent);
            Log.d(sLogTag, String.format("Cs2ServiceNativeWrapper.scheduleDailyNotification, processId: %d, threadId: %d",
                    android.os.Process.myPid(), Thread.currentThread().getId()));
        }
        else if (eventName.equals("Cs2Service.clearAllNotifications"))
        {
            Activity activity = (Activity)args[0];
            Intent serviceIntent = new Intent(activity, Cs2Service.class);
            serviceIntent.putExtra(Cs2Service.sNameKey, eventName);
            activity.startService(serviceIntent);
            Log.d(sLogTag, "Cs2ServiceNativeWrapper.clearAllNotifications");
        }
    }
}
