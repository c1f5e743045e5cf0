/*
 * Forwards Activity create, pause and resume to CCAnalyse and turns host account messages into
 * CCAccount login and logout calls. "Activity.onCreate" must arrive first, because pause and
 * resume pass the Activity it stores. The pay messages only read their arguments, and
 * "CocoAnalyseSDK.pay" writes its order id to the debug log.
 */
package cn.gartaren.sdk;

import android.app.Activity;
import android.util.Log;

import cn.gartaren.app.ClientModule;
import cn.gartaren.app.HostInterface;

import com.coco.CCAnalyse;
import com.coco.analyse.game.CCAccount;

public class CocoAnalyzeSdk extends ClientModule {

    private static String sLogTag = CocoAnalyzeSdk.class.getSimpleName();
    private Activity mActivity;

    public CocoAnalyzeSdk(HostInterface hostInterface) {
        super(hostInterface);
    }

    @Override
    public void handleHostEvent(String messageName, Object... data) {
        if (messageName.equals("Activity.onCreate")) {
            mActivity = (Activity) data[0];

            CCAnalyse.init(mActivity);

        } else if (messageName.equals("Activity.onPause")) {
            CCAnalyse.onPause(mActivity);
        } else if (messageName.equals("Activity.onResume")) {
            CCAnalyse.onResume(mActivity);
        } else if (messageName.equals("CocoAnalyseSDK.login")) {

            // The account id is the host's string at data[0]. Each login uses account type
            // "ANONYMOUS" and level 1.
            CCAccount account = CCAccount.createAccount((String) data[0]);
            account.setAccountType("ANONYMOUS");
            account.setLevel(1);

            CCAccount.accountLogin(account);
        }
        // These checks are separate ifs instead of else-if, but every message name is distinct, so
        // at most one branch runs for a message.
        if (messageName.equals("CocoAnalyseSDK.loginout")) {
            Log.d(sLogTag, "in CocoAnalyseSDK.handleNativeEvent loginout");
            CCAccount.accountLogout();
        }
        if (messageName.equals("CocoAnalyseSDK.pay")) {
            // The host sends five strings in this order: order id, error code, currency type,
            // amount and currency name.
            String orderId = (String) data[0];
            String errorCode = (String) data[1];
            String currencyType = (String) data[2];
            String amount = (String) data[3];
            String currencyName = (String) data[4];
            Log.d(sLogTag, String.format("in CocoAnalyseSDK.handleNativeEvent, orderid: %s", orderId));
        }
        if (messageName.equals("CocoAnalyseSDK.pay.succeeded")) {

            String orderId = (String) data[0];
        }
        if (messageName.equals("CocoAnalyseSDK.pay.failed")) {

            String orderId = (String) data[0];
        }

    }

}
