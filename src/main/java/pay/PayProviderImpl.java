/*
 * Adapts the PayProvider route to BillingService. init creates one service from the application
 * context. loadProducts turns each store product into a JSON object with id, title, price and
 * currency. pay maps the purchase result onto the order's paid or failed callback, and onDestroy
 * ends the connection. init must come before the other calls, and after onDestroy a new init
 * starts a new service.
 */
package pay;

import android.app.Activity;

import billing.BillingService;

import com.common.route.pay.PayProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Payment behind the PayProvider route, through the store's billing service. */
public class PayProviderImpl implements PayProvider {
    /**
     * Null before init and after onDestroy; loadProducts and pay both check it.
     */
    private BillingService billing;

    @Override
    public void init(Activity act) {
        // Repeated init calls keep the first service, and only the application context is handed
        // to it.
        if (billing == null) {
            billing = new BillingService(act.getApplicationContext());
        }
    }

    @Override
    public void loadProducts(List<String> productIds, ProductsCallback callback) {
        if (billing == null) {
            // Without a service the products callback is never called, whereas pay reports a
            // failure.
            return;
        }
        billing.queryProducts(productIds, products -> {
            List<JSONObject> details = new ArrayList<>();
            for (BillingService.Product p : products) {
                Map<String, Object> d = new HashMap<>();
                d.put("id", p.id);
                d.put("title", p.title);
                d.put("price", p.price);
                d.put("currency", p.currency);
                details.add(new JSONObject(d));
            }
            // The details list keeps the order in which the service returned the products.
            callback.onProducts(details);
        });
    }

    @Override
    public void pay(Activity act, String orderId, String productId, PayCallback callback) {
        if (billing == null) {
            // The order id is passed back untouched so the caller can match the failure to its
            // order.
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
            // Clearing the field lets a later init start afresh and makes pay report "billing not
            // started".
            billing = null;
        }
    }
}
