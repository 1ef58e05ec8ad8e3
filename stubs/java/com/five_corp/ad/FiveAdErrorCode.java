// Stand-in for the LINE Ads Network (Five) SDK: FiveAdErrorCode.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    BAD_SLOT_ID(1), INVALID_STATE(2);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
