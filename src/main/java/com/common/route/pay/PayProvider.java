package com.common.route.pay;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

/** 支付 route: in-app payment. */
public interface PayProvider {
    /** The result of one purchase. */
    interface PayCallback {
        void onPaid(String orderId);

        void onFailed(String orderId, String msg);
    }

    /** The details of the products loaded, each with its id, title, price and currency. */
    interface ProductsCallback {
        void onProducts(List<JSONObject> details);
    }

    void init(Activity act);

    void loadProducts(List<String> productIds, ProductsCallback callback);

    void pay(Activity act, String orderId, String productId, PayCallback callback);

    void onDestroy();
}
