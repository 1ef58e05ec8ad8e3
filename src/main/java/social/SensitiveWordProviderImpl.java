/*
 * init loads the word list, and checkThirdSensitiveInfo masks every listed word in the text. type
 * and extra do not affect the result, and calling init again replaces the list.
 */
package social;

import com.common.common.ConfigHelper;
import com.common.common.utils.ValueCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

import java.util.ArrayList;
import java.util.List;

/** Masks the words of SensitiveWords (packaged settings, comma-separated) with '*' and hands back the text. */
public class SensitiveWordProviderImpl implements SensitiveWordProvider {
    private final List<String> words = new ArrayList<>();

    @Override
    public void init() {
        words.clear();
        // For example, " foo, ,bar" gives [foo, bar]: blank entries and surrounding spaces are
        // dropped, and an empty setting leaves the list empty.
        for (String w : ConfigHelper.getString("SensitiveWords", "").split(",")) {
            if (!w.trim().isEmpty()) {
                words.add(w.trim());
            }
        }
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String content, String extra, ValueCallback<String> callback) {
        String result = content == null ? "" : content;
        for (String w : words) {
            // Words are applied in list order, so "bad" in "badly" becomes "***ly". Null content
            // yields an empty string.
            result = result.replace(w, "*".repeat(w.length()));
        }
        callback.onReceiveValue(result);
    }
}
