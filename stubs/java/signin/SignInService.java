// Stand-in for the account sign-in service (an account server that can't be had) behind platform.LoginHelper:
// nobody is ever signed in, so each request that needs an account is answered "not signed in" (code 0), on the
// main looper, as the service answers.
package signin;

import android.os.Handler;
import android.os.Looper;

public class SignInService {
    public static final int NOT_SIGNED_IN = 0;

    public interface Callback {
        void onResult(int code, String msg);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isSignedIn() {
        return false;
    }

    /** action: what is asked (login, upload, pull…). */
    public static void request(String action, Callback callback) {
        handler.post(() -> callback.onResult(NOT_SIGNED_IN, action + ": not signed in"));
    }

    /** The login types the service offers (none here). */
    public static String[] getLoginTypes() {
        return new String[0];
    }

    public static void signOut() {
    }
}
