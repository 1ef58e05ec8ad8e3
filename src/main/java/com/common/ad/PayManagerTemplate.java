package com.common.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import app.callback.BaseCallbackHooks;

import com.common.game.UserGameHelper;
import com.common.route.pay.PayProvider;

import core.AppInitializer;

import org.json.JSONObject;

/**
 * 支付管理: the game activity's pay, through the registered PayProvider. A purchase's result reaches the game
 * through the callback hooks (onPayResultCallback).
 */
public class PayManagerTemplate {
    private static final PayManagerTemplate instance = new PayManagerTemplate();
    private Activity act;

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    private static PayProvider provider() {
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
        if (provider == null || instance.act == null) {
            hooks.onPayFailed(orderId, "pay not started");
            return;
        }
        String productId;
        try {
            productId = new JSONObject(info).optString("productId");
        } catch (Exception e) {
            productId = info;
        }
        provider.pay(instance.act, orderId, productId, new PayProvider.PayCallback() {
            @Override
            public void onPaid(String id) {
                hooks.onPaySuccess(id, info);
            }

            @Override
            public void onFailed(String id, String msg) {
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
}
