/*
 * Declares the native callbacks through which channel user-system results, such as login, friends
 * and payment, reach C++. Each callback carries a result string, or a flag, plus the userData
 * value. sUserData is protected and static, so subclasses in this package can set it and every
 * caller shares it; getUserData hands it back for those calls.
 */
package com.braravik.android;

/**
 *  用于连接C++和java层的与渠道有关的数据交换，例如支付
 */
public class AndroidBaseUserSystem {
    protected final static String TAG = "ege_"+AndroidBaseUserSystem.class.getSimpleName();
    /**
     * Zero until something assigns it. Being static, one value serves all subclasses at once.
     */
    protected static int sUserData = 0;
    
    /**
     * Package-private, so only classes in this package can create or extend this class.
     */
    AndroidBaseUserSystem() {}
    
    static public int getUserData(){
        return sUserData;
    }

    static public native void OnInitializeCallback(String result, int userData);
    static public native void OnLogin(String result, int userData);
    static public native void OnLogout(String result, int userData);
    static public native void OnGuestLogin(String result, int userData);
    static public native void OnUploadScore(String result, int userData);
    static public native void OnConfirmExitGame(int userData);
    static public native void OnBindUserInfo(String result, int userData);
    static public native void OnGetRankFriend(String result, int userData);
    static public native void OnGetGameFriend(String result, int userData);
    static public native void OnGetContactContent(String result, int userData);
    static public native void OnAddFriend(String result, int userData);
    static public native void OnInviteFriend(String result, int userData);
    static public native void OnSendGift(String result, int userData);
    static public native void OnPayBilling(String result, int userData);
    static public native void OnSoundIsOpen(boolean openState, int userData);
    static public native void OnPayFor360(String result, int userData);
    static public native void OnSIMCode(String result, int userData);    
}
