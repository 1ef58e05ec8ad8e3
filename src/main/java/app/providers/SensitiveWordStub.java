/*
 * Sensitive-word stub: init does nothing, and checkThirdSensitiveInfo never invokes its callback.
 */
package app.providers;

import com.common.common.utils.ValueCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

final class SensitiveWordStub implements SensitiveWordProvider {
    SensitiveWordStub() {}

    @Override
    public void init() {}

    @Override
    public void checkThirdSensitiveInfo(int i, String str, String str2, ValueCallback<String> callback) {}
}
