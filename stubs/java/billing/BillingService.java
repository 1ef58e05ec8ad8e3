// Stand-in for the app store's billing service that the pay provider (pay.PayProviderImpl) talks to. There is no
// store here: every purchase is answered unpaid, and product details come from its own product list, empty by
// default (a test may fill it); both answers arrive on the main looper, as the store answers.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String msg);
    }

    public interface ProductsListener {
        void onProducts(List<Product> products);
    }

    public static class Product {
        public final String id;
        public final String title;
        public final double price;
        public final String currency;

        public Product(String id, String title, double price, String currency) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.currency = currency;
        }
    }

    /** The store's products by id: none, since there is no store here. */
    public static final Map<String, Product> products = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = true;

    public BillingService(Context context) {
    }

    public void purchase(Activity act, String productId, PurchaseListener listener) {
        String msg = connected ? "unpaid: " + productId : "billing service disconnected";
        handler.post(() -> listener.onPurchaseResult(false, msg));
    }

    /** The details of the products held among ids; the others are left out. */
    public void queryProducts(List<String> ids, ProductsListener listener) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            if (products.containsKey(id)) {
                found.add(products.get(id));
            }
        }
        handler.post(() -> listener.onProducts(found));
    }

    public void endConnection() {
        connected = false;
    }
}
