package com.coco.analyse.game;

/**
 * Stand-in for the Coco analytics account (not served by any registry): it keeps the account that
 * is logged in.
 */
public class CCAccount {
    public static CCAccount loggedIn;
    public final String accountId;
    public String accountType;
    public int level;

    private CCAccount(String accountId) {
        this.accountId = accountId;
    }

    public static CCAccount createAccount(String accountId) {
        return new CCAccount(accountId);
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static void accountLogin(CCAccount account) {
        loggedIn = account;
    }

    public static void accountLogout() {
        loggedIn = null;
    }
}
