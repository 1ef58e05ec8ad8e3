/*
 * Bridges the game's pay calls to the PayProvider found through AppInitializer, keeping order
 * records in static in-memory collections. paid and failed map orderId to productId in insertion
 * order, delivered holds orders the game has confirmed, and products caches the details the
 * provider loaded. Purchase results reach the game through the callback hooks. Fix-order, restore,
 * failed-order and subscription queries are answered from these collections, so they cover only
 * orders seen since the process started.
 */
package com.common.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import app.callback.BaseCallbackHooks;

import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;
import com.common.game.UserGameHelper;
import com.common.route.pay.PayProvider;

import core.AppInitializer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付管理: the game activity's pay, through the registered PayProvider. A purchase's result reaches the game
 * through the callback hooks (onPayResultCallback).
 */
public class PayManagerTemplate {
    private static final PayManagerTemplate instance = new PayManagerTemplate();
    /**
     * Set by init and cleared by onDestroy. newOrderInfoByGameStatic fails at once while it is
     * null.
     */
    private Activity act;
    //已付款的订单（订单号 -> 商品），游戏已发货的订单，失败的订单
    private static final Map<String, String> paid = new LinkedHashMap<>();
    private static final Set<String> delivered = new HashSet<>();
    private static final Map<String, String> failed = new LinkedHashMap<>();
    //已加载的商品详情（商品 -> id、title、price、currency）
    private static final Map<String, JSONObject> products = new ConcurrentHashMap<>();

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    private static PayProvider provider() {
        // Looked up on every call and may be null, so every caller checks it first.
        return AppInitializer.getInstance().getProvider(PayProvider.class);
    }

    public void init(Activity act) {
        this.act = act;
        if (provider() != null) {
            provider().init(act);
        }
    }

    public void onDestroy() {
        if (provider() != null) {
            provider().onDestroy();
        }
        act = null;
    }

    /** 游戏下单: info is the order's JSON, with its productId. */
    public static void newOrderInfoByGameStatic(String orderId, String info) {
        BaseCallbackHooks hooks = UserGameHelper.getCallbackHooks();
        PayProvider provider = provider();
        // Without a provider or a prior init, the order fails at once with its orderId and a fixed
        // message.
        if (provider == null || instance.act == null) {
            hooks.onPayFailed(orderId, "pay not started");
            return;
        }
        String productId;
        // info is parsed as JSON for productId, and any parse failure uses the whole string as the
        // product. For example, "gold_100" gives "gold_100", while valid JSON lacking productId
        // gives "" from optString.
        try {
            productId = new JSONObject(info).optString("productId");
        } catch (Exception e) {
            productId = info;
        }
        final String product = productId;
        provider.pay(instance.act, orderId, productId, new PayProvider.PayCallback() {
            @Override
            public void onPaid(String id) {
                // paid is keyed by the id the provider reports. Revenue is logged only if the
                // product's details were loaded earlier, with the price cast to float.
                paid.put(id, product);
                JSONObject details = products.get(product);
                if (details != null) {
                    StatisticUtils.onEventRevenueProtected(instance.act, (float) details.optDouble("price"), "inapp", product, details.optString("currency"));
                }
                hooks.onPaySuccess(id, info);
            }

            @Override
            public void onFailed(String id, String msg) {
                // A failure is kept under the reported id, so the same id can appear in both
                // failed and paid.
                failed.put(id, product);
                hooks.onPayFailed(id, msg);
            }
        });
    }

    /** The store has no exit page of its own: the game's exit dialog is used. */
    public boolean supportExit() {
        return false;
    }

    public void exit(Activity act) {
        act.finish();
    }

    // The billing service needs none of the activity's other events.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * Builds one {orderId, productId} map per entry in insertion order; with undelivered true,
     * delivered orders are skipped. Example: paid {A:p1, B:p2} with delivered {A} gives
     * [{orderId:B, productId:p2}].
     */
    private static List<Map<String, String>> orders(Map<String, String> from, boolean undelivered) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : from.entrySet()) {
            if (!undelivered || !delivered.contains(e.getKey())) {
                Map<String, String> order = new HashMap<>();
                order.put("orderId", e.getKey());
                order.put("productId", e.getValue());
                list.add(order);
            }
        }
        return list;
    }

    public static boolean isSupportPayStatic() {
        return provider() != null;
    }

    //游戏已发货
    public static void buySuccessCallBackFormUserStatic(String orderId) {
        // delivered only grows; adding an id twice has no further effect.
        delivered.add(orderId);
    }

    //补单已处理
    public static void fixOrderResultByPlatStatic(String orderId, String productId, String result) {
        // A fixed order is marked delivered the same way as a normal delivery.
        delivered.add(orderId);
    }

    public static void getFailedOrdersByPlatStatic() {
        UserGameHelper.getCallbackHooks().onFailedOrdersByPlat(orders(failed, false));
    }

    //已付款未发货的订单
    public static void getFixOrdersByPlatStatic() {
        UserGameHelper.getCallbackHooks().onFixOrdersByPlat(orders(paid, true));
    }

    public static boolean hasUnFinishOrderStatic(String orderId) {
        // True only for an order that was paid and not yet delivered; an unknown id gives false.
        return paid.containsKey(orderId) && !delivered.contains(orderId);
    }

    //订阅：付过款即已订阅（1），否则0
    public static void getSubscriptionResultStatic(String productId, String productKey) {
        // Reports 1 when any paid order holds this productId, found by a scan of the map's values.
        UserGameHelper.getCallbackHooks().onSubscriptionResult(productId, paid.containsValue(productId) ? 1 : 0, "");
    }

    //恢复购买：已付款的订单
    public static void startRestoreStatic() {
        UserGameHelper.getCallbackHooks().onStartRestoreStatic(orders(paid, false));
    }

    //加载商品详情：skus 以逗号分隔
    public static void loadProductInfoStatic(String skus) {
        PayProvider provider = provider();
        if (provider == null) {
            LogUtils.d("COM-PayManager", "loadProductInfo " + skus + ": pay not started");
            return;
        }
        List<String> ids = new ArrayList<>();
        // skus is split on commas, trimmed, and blank parts dropped, so " a, ,b" requests [a, b].
        for (String sku : skus.split(",")) {
            if (!sku.trim().isEmpty()) {
                ids.add(sku.trim());
            }
        }
        provider.loadProducts(ids, details -> {
            for (JSONObject d : details) {
                // Each detail is stored under its "id" field, replacing any earlier entry for that
                // id.
                products.put(d.optString("id"), d);
            }
        });
    }

    public static String getProductInfoStatic(String sku) {
        JSONObject details = products.get(sku);
        // An sku with no loaded details yields an empty string rather than null.
        return details == null ? "" : details.toString();
    }

    // This store has no leisure-game centre to jump to.
    public void jumpLeisureSubject() {
        LogUtils.d("COM-PayManager", "jumpLeisureSubject: no leisure-game centre in this store");
    }
}
