package com.punchbox.hailstone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hailstone analytics and redeem SDK (not served by any registry): it keeps what
 * it was told, in order. There is no redeem server, so a code is refused unless a test's own call
 * set an amount for it.
 */
public class HSInstance {
    public static final List<List<Object>> calls = new ArrayList<>();
    public static final Map<String, Integer> redeemAmounts = new HashMap<>();

    public static void setIsLogEnabled(boolean enabled) { calls.add(Arrays.asList("setIsLogEnabled", enabled)); }

    public static void initialized(HSAppInfo info) { calls.add(Arrays.asList("initialized", info)); }

    public static void startSession() { calls.add(Arrays.asList("startSession")); }

    public static void addCash(String accountId, int cashChange, int serverId, int level) {
        calls.add(Arrays.asList("addCash", accountId, cashChange, serverId, level));
    }

    public static void customEvent(String name, String label, String category, String amount, String params) {
        calls.add(Arrays.asList("customEvent", name, label, category, amount, params));
    }

    public static void shopTrade(String accountId, String orderId, String shopId, int cash, int amount, int serverId, int level) {
        calls.add(Arrays.asList("shopTrade", accountId, orderId, shopId, cash, amount, serverId, level));
    }

    public static void userLogin(String accountId, String name) { calls.add(Arrays.asList("userLogin", accountId, name)); }

    public static void redeemWithCode(String code, HSRedeemListener listener) {
        calls.add(Arrays.asList("redeemWithCode", code));
        Integer amount = redeemAmounts.get(code);
        if (amount == null) {
            listener.RedeemFailed(1, "no redeem server");
        } else {
            listener.RedeemSuccess(amount);
        }
    }
}
