/*
 * Started service that posts local notifications at a set time of day. onStartCommand reads a
 * request from intent extras, then either stores a NotificationInfo for an id and schedules it, or
 * clears everything. Scheduling posts a Runnable on a main-thread Handler; when it runs, the
 * notification is sent, the remaining count drops by one and the next day is scheduled. Entries
 * whose count reaches zero are removed, and once none are left the service stops itself with the
 * latest start id.
 */
package cn.gartaren.cs2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

public class Cs2Service extends Service
{
    /**
     * One scheduled notification as read from the start intent; count is the number of sends left.
     */
    private static class NotificationInfo {
        public int notificationId;
        public String activityClassName;
        public String smallIcon;
        public String largeIcon;
        public String title;
        public String text;
        public String subText;
        public NotificationType type;
        public boolean enabled;
        public int count;
        public int hour;
        public int minute;
    }

    private enum NotificationType
    {
        Daily,
    }

    public static final String sNotificationIdKey = "notificationId";
    public static final String sActivityClassNameKey = "activityClassName";
    public static final String sSmallIconKey = "smallIcon";
    public static final String sLargeIconKey = "largeIcon";
    public static final String sTitleKey = "title";
    public static final String sTextKey = "text";
    public static final String sSubTextKey = "subText";
    public static final String sNameKey = "name";
    public static final String sEnabledKey = "enabled";
    public static final String sCountKey = "count";
    public static final String sHourKey = "hour";
    public static final String sMinuteKey = "minute";
    private static final String sLogTag = Cs2Service.class.getName();
    /**
     * Keyed by notificationId. Scheduling the same id again replaces the stored info and drops
     * the callbacks already posted for the old one, which are posted with it as their token.
     */
    private HashMap<Integer, NotificationInfo> mNotificationInfos = new HashMap<>();
    /**
     * Passed to stopSelf, which stops the service only if no later start has arrived since.
     */
    private int mLatestStartId;
    /**
     * Created on the first onStartCommand, so posted work runs on the thread that delivers service
     * callbacks.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(sLogTag, String.format("Cs2Service.onDestroy threadId: %d", Thread.currentThread().getId()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(sLogTag, String.format("Cs2Service.onHandleIntent, processId: %d, threadId: %d", android.os.Process.myPid(), Thread.currentThread().getId()));

        if (mHandler == null)
        {
            mHandler = new Handler();
        }

        mLatestStartId = startId;

        // A START_STICKY restart may deliver a null intent, and nothing is scheduled then; stored
        // infos live only in this instance's memory.
        if (intent != null)
        {
            String name = intent.getStringExtra(sNameKey);
            String activityClassName = intent.getStringExtra(sActivityClassNameKey);

            Log.d(sLogTag, "name: " + name);

            if (name.equals("Cs2Service.scheduleDailyNotification"))
            {
                NotificationInfo info = new NotificationInfo();
                info.activityClassName = activityClassName;
                info.hour = intent.getIntExtra(sHourKey, 0);
                info.minute = intent.getIntExtra(sMinuteKey, 0);
                info.smallIcon = intent.getStringExtra(sSmallIconKey);
                info.largeIcon = intent.getStringExtra(sLargeIconKey);
                info.title = intent.getStringExtra(sTitleKey);
                info.text = intent.getStringExtra(sTextKey);
                info.subText = intent.getStringExtra(sSubTextKey);
                // Missing extras fall back to defaults of id 0, disabled and count 0; with count
                // 0, scheduleDailyNotification removes the entry at once without sending.
                info.notificationId = intent.getIntExtra(sNotificationIdKey, 0);
                info.type = NotificationType.Daily;
                info.enabled = intent.getBooleanExtra(sEnabledKey, false);
                info.count = intent.getIntExtra(sCountKey, 0);
                NotificationInfo replaced = mNotificationInfos.put(info.notificationId, info);
                if (replaced != null) mHandler.removeCallbacksAndMessages(replaced);

                scheduleDailyNotification(info.notificationId);
            }
            else if (name.equals("Cs2Service.clearAllNotifications"))
            {
                clearAllNotifications();
            }
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void clearAllNotifications()
    {
        // A null token removes every pending callback, so no queued notification fires after the
        // map is emptied.
        mHandler.removeCallbacksAndMessages(null);
        mNotificationInfos.clear();
    }

    private void onSendDailyNotification(int notificationId) {
        // Relies on the entry still being present; callbacks for replaced or cleared ids are
        // removed before their entry goes.
        NotificationInfo info = mNotificationInfos.get(notificationId);

        boolean sent = sendNotification(info.notificationId, info.activityClassName, info.hour,
                info.minute, info.smallIcon, info.largeIcon, info.title, info.text, info.subText);

        // A failed send, such as one with an unknown activity class, leaves the entry stored with
        // nothing posted for it.
        if (sent)
        {
            // Example: a count of 3 allows three sends, then scheduleDailyNotification sees 0 and
            // removes the entry; a negative count never reaches 0, so it repeats every day until
            // cleared.
            --info.count;
            Log.d(sLogTag, String.format("%d left times: %d", notificationId, info.count));

            scheduleDailyNotification(info.notificationId);
        }
    }

    private void scheduleDailyNotification(int notificationId) {
        final NotificationInfo info = mNotificationInfos.get(notificationId);

        if (info.count == 0)
        {
            Log.d(sLogTag, String.format("removing id: %d", notificationId));
            mNotificationInfos.remove(notificationId);
        }
        else
        {
            // A disabled entry with a nonzero count stays in the map with no callback, which also
            // keeps the service from stopping.
            if (info.type == NotificationType.Daily && info.enabled)
            {
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, info.hour);
                calendar.set(Calendar.MINUTE, info.minute);

                // Example: at 21:30 a target of 20:00 is not after now, so it moves to 20:00
                // tomorrow and the delay becomes 22.5 hours.
                if (!calendar.after(now))
                {
                    calendar.add(Calendar.DATE, 1);
                }

                long delayInMilliseconds = calendar.getTimeInMillis() - now.getTimeInMillis();

                // postAtTime counts uptime, which pauses during deep sleep, so delivery can come
                // later than the computed clock time.
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(sLogTag, String.format("Cs2Service pre onSendDailyNotification, id: %d, processId: %d, threadId: %d",
                                info.notificationId, android.os.Process.myPid(), Thread.currentThread().getId()));
                        onSendDailyNotification(info.notificationId);
                    }
                }, info, SystemClock.uptimeMillis() + delayInMilliseconds);
            }
        }

        // Checked after every schedule, so removing the last entry stops the service.
        if (mNotificationInfos.size() == 0)
        {
            Log.d(sLogTag, String.format("stopping service, startId: %d", mLatestStartId));
            stopSelf(mLatestStartId);
        }
    }

    /**
     * Builds and shows a notification that opens the named activity; returns false only when that
     * class can't be found.
     */
    public boolean sendNotification(int notificationId, String activityClassName, int hour, int minute, final String smallIcon,
                                      final String largeIcon, final String title, final String text, final String subText) {
        boolean sendSuccess = false;
        Class<?> activityClass = null;

        try
        {
            activityClass = Class.forName(activityClassName);
        }
        catch(ClassNotFoundException e)
        {
            return sendSuccess;
        }

        Log.d(sLogTag, String.format("sending notification, id: %d", notificationId));

        Intent notificationIntent = new Intent(this, activityClass);

        // Request code 0 and no flags mean that notifications opening the same activity share one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Resources res = getResources();
        // Icons are looked up by drawable name in this package.
        builder.setSmallIcon(res.getIdentifier(smallIcon, "drawable", getPackageName()));
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(res, res.getIdentifier(largeIcon, "drawable", getPackageName())));
        builder.setContentTitle(title);
        builder.setContentText(text);

        // An empty subText is left off the notification.
        if (!subText.isEmpty())
        {
            builder.setSubText(subText);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first and reusing the id replaces any notification still shown for that id.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, builder.build());
        sendSuccess = true;

        return sendSuccess;
    }
}
