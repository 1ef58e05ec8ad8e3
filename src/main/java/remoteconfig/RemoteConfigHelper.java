package remoteconfig;

import com.common.common.BaseActivityHelper;

/**
 * Remote config values; they arrive with the online parameters.
 */
public class RemoteConfigHelper {

    public static String getValue(String key) {
        return BaseActivityHelper.getOnlineConfigParams(key);
    }
}
