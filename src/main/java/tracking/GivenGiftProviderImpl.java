/*
 * Answers gift queries through SignInService. queryGifts sends a "gifts" request and, whatever
 * code or message comes back, logs the message and hands the callback a new empty list, so callers
 * never get gifts from here. sendResult sends the result appended to "gifts given " and only logs
 * the reply.
 */
package tracking;

import com.common.common.utils.LogUtils;
import com.common.common.utils.ValueCallback;
import com.common.route.givengift.GivenGiftProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import signin.SignInService;

/** Gifts behind the GivenGiftProvider route: the account service grants them; without an account there are none. */
public class GivenGiftProviderImpl implements GivenGiftProvider {
    private static final String TAG = "COM-GivenGift";

    @Override
    public void queryGifts(final ValueCallback<List<Map<String, String>>> callback) {
        SignInService.request("gifts", (code, msg) -> {
            LogUtils.d(TAG, "gifts: " + msg);
            callback.onReceiveValue(new ArrayList<Map<String, String>>());
        });
    }

    @Override
    public void sendResult(String result) {
        SignInService.request("gifts given " + result, (code, msg) -> LogUtils.d(TAG, msg));
    }
}
