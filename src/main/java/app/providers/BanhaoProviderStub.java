/*
 * Implements BanhaoProvider with no-op behaviour: showBanhao does nothing, and the string getters
 * return empty strings.
 */
package app.providers;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

final class BanhaoProviderStub implements BanhaoProvider {
    BanhaoProviderStub() {}

    @Override
    public void showBanhao(Context context) {}

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        // Returns null instead of an empty list, so callers must check for null.
        return null;
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }

    @Override
    public String getBanhaoInGame(Activity activity) {
        return "";
    }
}
