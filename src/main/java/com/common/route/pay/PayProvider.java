package com.common.route.pay;

import android.app.Activity;

/** 支付 route: in-app payment. */
public interface PayProvider {
    /** The result of one purchase. */
    interface PayCallback {
        void onPaid(String orderId);

        void onFailed(String orderId, String msg);
    }

    void init(Activity act);

    void pay(Activity act, String orderId, String productId, PayCallback callback);

    void onDestroy();
}
