package com.punchbox.hailstone;

/**
 * Stand-in for Hailstone's redeem listener: a redeem answers with one of the two.
 */
public interface HSRedeemListener {
    void RedeemFailed(int errorCode, String message);

    void RedeemSuccess(int amount);
}
