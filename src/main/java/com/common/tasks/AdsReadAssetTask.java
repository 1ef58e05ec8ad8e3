/*
 * Conditional launch task that does the all-process ad setup and then the per-app ad init on the
 * running application, in that order.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.ConditionalTask;

public class AdsReadAssetTask extends ConditionalTask {

    private String TAG = "Launch-AdsReadAssetTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsInAllProcess(UserApp.curApp());
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        LogUtils.log(TAG, "AdsReadAssetTask finish ");
    }
}
