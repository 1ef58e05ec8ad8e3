package pay;

import android.app.Activity;

import billing.BillingService;

import com.common.route.pay.PayProvider;

/** Payment behind the PayProvider route, through the store's billing service. */
public class PayProviderImpl implements PayProvider {
    private BillingService billing;

    @Override
    public void init(Activity act) {
        if (billing == null) {
            billing = new BillingService(act.getApplicationContext());
        }
    }

    @Override
    public void pay(Activity act, String orderId, String productId, PayCallback callback) {
        if (billing == null) {
            callback.onFailed(orderId, "billing not started");
            return;
        }
        billing.purchase(act, productId, (paid, msg) -> {
            if (paid) {
                callback.onPaid(orderId);
            } else {
                callback.onFailed(orderId, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (billing != null) {
            billing.endConnection();
            billing = null;
        }
    }
}
