// Stand-in for the LINE Ads Network (Five) SDK: FiveAdCustomLayoutEventListener.
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    default void onClick(FiveAdCustomLayout ad) {
    }

    default void onImpression(FiveAdCustomLayout ad) {
    }

    default void onRemove(FiveAdCustomLayout ad) {
    }

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);
}
