// Stand-in for the app store's billing service that the pay provider (pay.PayProviderImpl) talks to. There is no
// store here: every purchase is answered unpaid, on the main looper, as the store answers.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = true;

    public BillingService(Context context) {
    }

    public void purchase(Activity act, String productId, PurchaseListener listener) {
        String msg = connected ? "unpaid: " + productId : "billing service disconnected";
        handler.post(() -> listener.onPurchaseResult(false, msg));
    }

    public void endConnection() {
        connected = false;
    }
}
