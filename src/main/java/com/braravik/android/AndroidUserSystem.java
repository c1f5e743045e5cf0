/*
 * Static user-system, social and analytics hooks called by name. initUserSystem is the only method
 * with an effect: it saves the user data into the inherited sUserData and posts a runnable,
 * holding the app id and channel, to AndroidBaseActivity's handler. That runnable does nothing
 * when it runs. Every other method returns without using its arguments.
 */
package com.braravik.android;

public class AndroidUserSystem extends AndroidBaseUserSystem {

    /**
     * Package-private, so only code in this package can create an instance; the hooks themselves
     * are all static.
     */
    AndroidUserSystem() {
    }

    private static final String TAG = "ege_" + AndroidUserSystem.class.getSimpleName();
    
    public static void initUserSystem(final String appID,final String channel,int iUserData){
        // Stored before the post, so it is set as soon as this call returns, even though the
        // runnable runs later on the handler's thread.
        sUserData = iUserData;
        
        // Copies the app id and channel into its own fields so they are available when the handler
        // runs it.
        class InitUserSystemRunnable implements Runnable {

            private String mAppID;
            private String mChannel;

            InitUserSystemRunnable(String appID, String channel){
                mAppID = appID;
                mChannel = channel;
            }
            
            @Override
            public void run() {
            //empty impl
            }
        };
        
        // Needs the handler from AndroidBaseActivity to exist when this is called.
        AndroidBaseActivity.getHandler().post(new InitUserSystemRunnable(appID,channel));        
    }
    
    public static void login(int userData){
    	//empty impl
    }
    
    public static void shareSinaWeibo(final String words,final String image,final String appKey,final String targetURL,final String image_origin,final String image_thumb){
      //empty impl
    }
    
    public static void joySDK_bindUserInfo (int iUserType){
    //empty impl
    }
    
    /**
     * Takes the order details and server address but returns without using any of them.
     */
    public static void joySDK_payBilling(int iUserType, 
                                        final String orderID, 
                                        final String appName,
                                        final int    count,
                                        final String price,
                                        final String desp,
                                        final String sdkInfo,
                                        final String serverURL){
    //empty impl
    }
    
    public static void joySDK_getContactContent(){
        //empty impl
    }
    
    
    public static void joySDK_readContacts(){
    //empty impl
    }
    
    
    public static void joySDK_getGameFriend(){
    //empty impl
    }
    
    public static void joySDK_inviteFriend(final String fUser){
    //empty impl
    }


    
    public static void BI_CustomEvent( final String inapp,final String actionname,final String description){
        //empty impl    
    }
    
    public static void BI_UserLogin(final String actionname,final String description){
        //empty impl    
    }

    public static void BI_AddCash(final String mp, final int cash, final int bonus, final int enjoy){
        //empty impl    
    }
    
    public static void BI_ShopTrade( final String inapp, final String itemname, final String money,final int count, final int enjoy,final int cash,final int bonus){
        //empty impl    
    }

    
    
    public static void BI_RedeemWithCode( final String money){
        //empty impl    
    }
}
