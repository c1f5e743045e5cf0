/*
 * Answers the host's app-context request with four events: the Activity saved at onCreate, the
 * FLAVOR value read by reflection from a class the host supplies, a SIM label derived from the
 * subscriber id, and the "ckChannelId" package string. "Activity.onCreate" and
 * "AndroidAppContextSdk.setBuildConfigClassName" must reach handleHostEvent before
 * "AndroidAppContextSdk.getAppContext", because each sender reads the fields those two messages
 * set.
 */
package cn.gartaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.gartaren.app.ClientModule;
import cn.gartaren.app.HostInterface;

public class AndroidAppContextSdk extends ClientModule {

    private Activity mActivity;
    private Class mBuildConfigClass;

    public AndroidAppContextSdk(HostInterface hostInterface) {
        super(hostInterface);
    }

    @SuppressWarnings("unchecked")
    private <T> T readBuildConfigField(String fieldName) {
        T ret = null;

        try {
            // get(null) reads a static field. Any lookup or access failure is printed and leaves
            // ret null, so the FLAVOR event then carries null.
            ret = (T) mBuildConfigClass.getDeclaredField(fieldName).get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    private void sendCkChannelIdMessage() {
        String ckChannelId = getPackageStringRes(mActivity, "ckChannelId");
        // This event is sent only when the resource lookup returns non-null, so the host may
        // receive three replies instead of four.
        if (ckChannelId != null) dispatchEventToHost("AndroidAppContextSdk.getCkChannelId", ckChannelId);
    }

    private void sendActivityMessage() {
        dispatchEventToHost("AndroidAppContextSdk.getActivity", mActivity);
    }

    private void sendFlavorCodeMessage() {
        dispatchEventToHost("AndroidAppContextSdk.getFlavor", (String) readBuildConfigField("FLAVOR"));
    }

    private void sendSimStatusMessage() {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String simId = null;
        try {
            // getSubscriberId throws SecurityException when the app lacks phone-state permission.
            // The catch leaves simId null, which the next line turns into the "none" case.
            simId = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
        }
        if (simId == null) simId = "";

        String simName = "";
        // A null or empty subscriber id, or one the app may not read, reports "none". A non-empty
        // id matching none of the listed prefixes reports the empty string.
        if (simId.isEmpty()) simName = "none";
        else if (simId.startsWith("46000") || simId.startsWith("46002") || simId.startsWith("46007")) simName = "mobile";
        else if (simId.startsWith("46001")) simName = "unicom";
        else if (simId.startsWith("46003")) simName = "telecom";

        dispatchEventToHost("AndroidAppContextSdk.getSimStatus", simName);
    }

    @Override
    public void handleHostEvent(String messageName, Object... data) {
        // Messages are matched by exact name, and any other name is ignored.
        if (messageName.equals("Activity.onCreate")) {
            mActivity = (Activity) data[0];
        } else if (messageName.equals("AndroidAppContextSdk.setBuildConfigClassName")) {
            mBuildConfigClass = (Class) data[0];
        } else if (messageName.equals("AndroidAppContextSdk.getAppContext")) {
            // The replies go out in this order: activity, flavor, SIM status, then channel id.
            sendActivityMessage();
            sendFlavorCodeMessage();
            sendSimStatusMessage();
            sendCkChannelIdMessage();
        }
    }
}
