/*
 * Stand-in for the TalkingData account (com.tendcloud.tenddata): logged under the tag
 * "TalkingData" instead of being sent.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.d("TalkingData", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.d("TalkingData", "setAccountType " + accountId + " " + type);
    }
}
