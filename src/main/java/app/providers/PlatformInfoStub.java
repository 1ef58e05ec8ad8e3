/*
 * Platform-info stub that returns a fixed message string and the version "0.0".
 */
package app.providers;

final class PlatformInfoStub implements com.jh.utils.PlatformInfoProvider {
    PlatformInfoStub() {}

    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }

    @Override
    public String getPlatformVersion() {
        return "0.0";
    }
}
