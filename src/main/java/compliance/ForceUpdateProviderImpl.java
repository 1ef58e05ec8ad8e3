package compliance;

import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ToastHelper;
import com.common.common.utils.VersionHelper;
import com.common.route.upgrade.ForceUpdateProvider;
import com.wedobest.dl.R;

/** Forced updates behind the ForceUpdateProvider route: the latest version code is the online parameter update_version_code. */
public class ForceUpdateProviderImpl implements ForceUpdateProvider {
    @Override
    public void checkUpdate(Context context) {
        int latest = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("update_version_code"), 0);
        int current = VersionHelper.getInstance().getVersionCode(context);
        LogUtils.log("COM-ForceUpdate", "version " + current + ", latest " + latest);
        if (latest > current) {
            ToastHelper.getInstance().showLong(context, context.getString(R.string.update_hint));
        }
    }
}
