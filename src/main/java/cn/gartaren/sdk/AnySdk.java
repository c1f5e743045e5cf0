/*
 * Routes host messages to the AnySDK user and IAP singletons and turns their callback codes into
 * "AnySdk.*" host events. "Activity.onCreate" must come first: it stores the Activity, initializes
 * AnySDK with keys read from package string resources, and registers both listeners; later
 * lifecycle messages are forwarded to PluginWrapper. A pay request moves to the UI thread, may ask
 * the player to pick a pay type, and then sends a product map to the first IAP plugin, whose
 * result comes back through the IAP listener. mBaiduUserData, set by the host, is added to that
 * map and to the success event.
 */
package cn.gartaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.gartaren.app.ClientModule;
import cn.gartaren.app.HostInterface;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.java.AnySDK;
import com.anysdk.framework.java.AnySDKIAP;
import com.anysdk.framework.java.AnySDKListener;
import com.anysdk.framework.java.AnySDKParam;
import com.anysdk.framework.java.AnySDKUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges AnySDK login, payment and exit functions to the host.
 */
public class AnySdk extends ClientModule {

    /**
     * getName gives the fully qualified class name, which every Log call here uses as its tag.
     */
    private static String sLogTag = AnySdk.class.getName();
    

    private Activity mActivity;
    /**
     * It starts empty, so pay leaves out User_Data until the host sends "AnySdk.setBaiduUserData".
     * That message can also store null, which is why pay checks for null as well as empty.
     */
    private String mBaiduUserData = "";
    
    public AnySdk(HostInterface hostInterface) {
        super(hostInterface);
    }

    @Override
    public int getPriority() {
        // This module reports a fixed priority of 1 to the ClientModule base.
        return 1;
    }

    private void runOnUiThread(Runnable runnable) {
        // This uses the Activity stored at onCreate, so it works only after that message.
        mActivity.runOnUiThread(runnable);
    }

    /**
     * Copies the twelve host fields into the key names the IAP plugin reads. baiduSpecialCode is
     * "" for a plain payment and "1" or "2" when the player chose in the dialog; it must not be
     * null, because pay calls isEmpty on it.
     */
    private void pay(String productId, String productName, String productPrice,
            String productCount, String coinName, String coinRate,
            String roleId, String roleName, String roleGrade,
            String roleBalance, String serverId, String ext, 
            String baiduSpecialCode) {

        Map<String, String> iapInfo = new HashMap<String, String>();
        iapInfo.put("Product_Id", productId);
        iapInfo.put("Product_Name", productName);
        iapInfo.put("Product_Price", productPrice);
        iapInfo.put("Product_Count", productCount);
        iapInfo.put("Coin_Name", coinName);
        iapInfo.put("Coin_Rate", coinRate);
        iapInfo.put("Role_Id", roleId);
        iapInfo.put("Role_Name", roleName);
        iapInfo.put("Role_Grade", roleGrade);
        iapInfo.put("Role_Balance", roleBalance);
        iapInfo.put("Server_Id", serverId);
        iapInfo.put("EXT", ext);
        if (mBaiduUserData != null && !mBaiduUserData.isEmpty()) {
            iapInfo.put("User_Data", mBaiduUserData);
        }
        // For example, "2" adds PAY_TYPE=2, while "" adds no PAY_TYPE key.
        if (!baiduSpecialCode.isEmpty()) {
            iapInfo.put("PAY_TYPE", baiduSpecialCode);
        }

        // When no IAP plugin is registered, the request is only logged and the host gets no pay
        // event at all.
        if (AnySDKIAP.getInstance().getPluginId().size() == 0) {
            Log.e(sLogTag, "anysdk doesn't have any iap plugin.");
        } else {
            // Payment always goes to the first plugin id in the list, and the IAP listener and the
            // exit handlers use that same first entry.
            String iapPlugId = AnySDKIAP.getInstance().getPluginId().get(0);
            AnySDKIAP.getInstance().payForProduct(iapPlugId, iapInfo);
        }        
    }

    /**
     * Maps user-plugin callback codes to host events. Codes 3 and 5 both report
     * "AnySdk.login.failed", code 12 reports exit, and unlisted codes are dropped.
     */
    private AnySDKListener mAnySdkUserListener = new AnySDKListener() {

        @Override
        public void onCallBack(int requestCode, String message) {
            switch (requestCode) {
                case 0: {
                    AnySDK.getInstance().getChannelId();
                    break;
                }
                case 2: {
                    //user login success

                    try {
                        // The message must be JSON with an "account" object that holds "uid" and
                        // "token". A parse failure is printed, and the host then gets neither a
                        // success nor a failure event.
                        JSONObject jo = new JSONObject(message);
                        jo = jo.getJSONObject("account");

                        String uid = jo.getString("uid");
                        String token = jo.getString("token");

                        Log.d(sLogTag, String.format("uid: %s", uid));
                        dispatchEventToHost("AnySdk.login.success", uid, token);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3: {
                    dispatchEventToHost("AnySdk.login.failed");
                    break;
                }
                case 5: {
                    dispatchEventToHost("AnySdk.login.failed");
                    break;
                }
                case 6: {
                    //user login cancel

                    dispatchEventToHost("AnySdk.login.cancelled");
                    break;
                }
                case 12: {
                    dispatchEventToHost("AnySdk.exit.succeeded");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Maps IAP result codes to host events. Codes 1 and 3 both report "AnySdk.pay.failed", code 7
     * only resets state, code 30001 reports exit, and other codes send nothing.
     */
    private AnySDKListener mAnySdkIapListener = new AnySDKListener() {

        @Override
        public void onCallBack(int resultCode, String message) {

            Log.d(sLogTag, String.format("in AnySDKIAP.Listener, arg0: %d, arg1: %s", resultCode, message));

        	final int code = resultCode;
            String iapPlugId = AnySDKIAP.getInstance().getPluginId().get(0);

            // The order id is read from the first plugin on every callback, so the failed and
            // cancelled events carry it too.
            final String orderId = AnySDKIAP.getInstance().getOrderId(iapPlugId);
            switch (code) {
                case 0: {

                    //支付成功
                    Log.d(sLogTag, "orderId: " + orderId);
                    // The success event also carries the current mBaiduUserData, so the host gets
                    // back the value it set before paying.
                    dispatchEventToHost("AnySdk.pay.succeeded", orderId, mBaiduUserData);
                    break;
                }
                case 1: {

                    //支付失败
                    dispatchEventToHost("AnySdk.pay.failed", orderId);
                    break;

                }
                case 2: {

                    //支付取消
                    dispatchEventToHost("AnySdk.pay.cancelled", orderId);
                    break;
                }
                case 3: {
                    dispatchEventToHost("AnySdk.pay.failed", orderId);
                    break;
                }
                case 7: {

                    // This resets the IAP pay state and sends no event to the host.
                    AnySDKIAP.getInstance().resetPayState();
                    break;
                }
                case 30001: {
                    dispatchEventToHost("AnySdk.exit.succeeded");
                    break;
                }
            }

        }
    };


    @Override
    public void handleHostEvent(String messageName, Object... data) {
        if (messageName.equals("Activity.onCreate")) {
            mActivity = (Activity) data[0];

            String key = getPackageStringRes(mActivity, "anySdkAppKey");
            String secret = getPackageStringRes(mActivity, "anySdkAppSecret");
            String privateKey = getPackageStringRes(mActivity, "anySdkPrivateKey");
            String oauthLoginServer = getPackageStringRes(mActivity, "anySdkloginServer");

            // The four keys come from string resources in the app package. The listeners are
            // attached after init so that later callbacks reach this module.
            AnySDK.getInstance().init(mActivity, key, secret, privateKey, oauthLoginServer);
            AnySDKUser.getInstance().setListener(mAnySdkUserListener);
            AnySDKIAP.getInstance().setListener(mAnySdkIapListener);
        } else if (messageName.equals("Activity.onDestroy")) {
            PluginWrapper.onDestroy();

            AnySDK.getInstance().release();
        } else if (messageName.equals("Activity.onPause")) {
            PluginWrapper.onPause();
        } else if (messageName.equals("Activity.onResume")) {
            PluginWrapper.onResume();
        } else if (messageName.equals("Activity.onStop")) {
            PluginWrapper.onStop();
        } else if (messageName.equals("Activity.onRestart")) {
            PluginWrapper.onRestart();
        } else if (messageName.equals("Activity.onActivityResult")) {
            // The Activity forwards its arguments from index 1: requestCode at 1, resultCode at 2
            // and the Intent at 3, while index 0 is skipped here. onNewIntent likewise takes its
            // Intent from index 1.
            PluginWrapper.onActivityResult((Integer)data[1], (Integer)data[2], (Intent)data[3]);
        } else if (messageName.equals("Activity.onNewIntent")) {
            PluginWrapper.onNewIntent((Intent)data[1]);
        } 
        else if (messageName.equals("AnySdk.login")) {
            if (AnySDKUser.getInstance() != null) {
                // Two arguments call login(user, pass). Any other count uses the one-argument
                // login("cs2") overload.
                if (data.length == 2) {

                    String user = (String)data[0];
                    String pass = (String)data[1];

                    AnySDKUser.getInstance().login(user, pass);
                    Log.d(sLogTag, "anysdk login..........");
                } else {
                    AnySDKUser.getInstance().login("cs2");
                }

            }
        } else if (messageName.equals("AnySdk.exit")) {
            // The exit call runs on the UI thread and uses the user plugin's "exit" when it is
            // supported, otherwise the first IAP plugin's. Both listeners report an exit as
            // "AnySdk.exit.succeeded" (user code 12, IAP code 30001).
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AnySDKUser.getInstance().isFunctionSupported("exit")) {
                        Log.d(sLogTag, "calling anysdk user exit function");
                        AnySDKUser.getInstance().callFunction("exit");//调用退出接口
                    }
                    else {
                        Log.d(sLogTag, "calling anysdk iap exit function");
                        AnySDKIAP.getInstance().callFunction(AnySDKIAP.getInstance().getPluginId().get(0), "exit");
                    }

                }
            });
        } else if (messageName.equals("AnySdk.pay")) {
            // The host must send at least twelve strings in this fixed order. They are final so
            // the Runnable and the dialog listeners below can capture them.
            final String productId = (String) data[0];
            final String productName = (String) data[1];
            final String productPrice = (String) data[2];
            final String productCount = (String) data[3];
            final String coinName = (String) data[4];
            final String coinRate = (String) data[5];
            final String roleId = (String) data[6];
            final String roleName = (String) data[7];
            final String roleGrade = (String) data[8];
            final String roleBalance = (String) data[9];
            final String serverId = (String) data[10];
            final String ext = (String) data[11];

            Log.d(sLogTag, String.format("productId: %s, productName: %s, productPrice: %s, productCount: %s",
                    productId, productName, productPrice, productCount));
            
            // The AlertDialog must be built and shown on the UI thread, so the plugin check and
            // the pay call happen here too.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    String firstIapPluginName = AnySDKIAP.getInstance().getPluginId().get(0);
                    Log.d(sLogTag, "firstIapPluginName: " + firstIapPluginName);

                    // For this plugin id, the positive button pays with PAY_TYPE "1" and the
                    // negative button with "2". setCancelable(false) keeps the dialog up until the
                    // player presses one of them.
                    if (firstIapPluginName.equals("412")) {
                        // 412 插件需要先选择支付方式
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("请选择支付方式").setTitle("");
                        builder.setPositiveButton("使用微信支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                pay(productId, productName, productPrice, productCount, coinName,
                                        coinRate, roleId, roleName, roleGrade, roleBalance,
                                        serverId, ext, "1");
                            }
                        });

                        builder.setNegativeButton("使用支付宝支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                pay(productId, productName, productPrice, productCount, coinName,
                                        coinRate, roleId, roleName, roleGrade, roleBalance,
                                        serverId, ext, "2");
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();   
                    } 
                    else {
                        pay(productId, productName, productPrice, productCount, coinName,
                                coinRate, roleId, roleName, roleGrade, roleBalance,
                                serverId, ext, "");
                    }

                }
            });

        } else if(messageName.equals("AnySdk.getChannelId")) {
            // The channel id is returned at once as a host event of the same name.
            String chnId = AnySDK.getInstance().getChannelId();
            dispatchEventToHost("AnySdk.getChannelId", chnId);
        } else if(messageName.equals("AnySdk.supportExit")) {
            // Exit counts as supported if the user plugin supports it, or else if the first IAP
            // plugin does, which matches the order the "AnySdk.exit" handler tries them in.
            boolean isSupported = AnySDKUser.getInstance().isFunctionSupported("exit");
            
            // 如果 user 不支持 exit，尝试调用 iap 的 exit
            if (!isSupported) {
                Log.d(sLogTag, "anysdk user don't support exit, calling iap support exit...");
                isSupported = AnySDKIAP.getInstance().isFunctionSupported(
                        AnySDKIAP.getInstance().getPluginId().get(0), "exit");
            } else {
                Log.d(sLogTag, "anysdk user support exit");
            }
            
            Log.d(sLogTag, "AnySdk.supportExit: " + Boolean.toString(isSupported));
            dispatchEventToHost("AnySdk.supportExit", isSupported);

        }
        else if (messageName.equals("AnySdk.setBaiduUserData")) {
            mBaiduUserData = (String) data[0];
        }
        else if (messageName.equals("AnySdk.submitLoginGameRole")) {
            Log.d(sLogTag, "AnySdk.submitLoginGameRole");

            // Converts milliseconds to whole seconds as a string, for example 12345678 ms gives
            // "12345".
            String now = Long.toString((new Date()).getTime() / 1000);
            String dataType = (String) data[0];
            String roleId = (String) data[1];
            String roleName = (String) data[2];
            String roleLevel = (String) data[3];
            String zoneId = (String) data[4];
            String zoneName = (String) data[5];
            String balance = (String) data[6];
            String partyName = (String) data[7];
            String vipLevel = (String) data[8];
            // dataType "2" stamps roleCTime with now and "3" stamps the level-up time with now.
            // Any other value leaves both at "-1"; for example, "3" gives roleCTime "-1" and
            // roleLevelMTime now.
            String roleCTime = dataType.equals("2") ? now : "-1";
            String roleLevelUpTime = dataType.equals("3") ? now : "-1";

            // When the user plugin lacks this function, nothing is sent and the host gets no
            // reply.
            if (AnySDKUser.getInstance().isFunctionSupported("submitLoginGameRole")) {
                Map<String, String> extraDataMap = new HashMap<String, String>();
                extraDataMap.put("dataType", dataType);
                extraDataMap.put("roleId", roleId);
                extraDataMap.put("roleName", roleName);
                extraDataMap.put("roleLevel", roleLevel);
                extraDataMap.put("zoneId", zoneId);
                extraDataMap.put("zoneName", zoneName);
                extraDataMap.put("balance", balance);
                extraDataMap.put("partyName", partyName);
                extraDataMap.put("vipLevel", vipLevel);
                extraDataMap.put("roleCTime", roleCTime);
                // The level-up time is stored under the key "roleLevelMTime".
                extraDataMap.put("roleLevelMTime", roleLevelUpTime);

                AnySDKParam param = new AnySDKParam(extraDataMap);
                AnySDKUser.getInstance().callFunction("submitLoginGameRole", param);

                Log.d(sLogTag, "AnySdk.submitLoginGameRole: " + dataType);
            }
        }
    }
}
