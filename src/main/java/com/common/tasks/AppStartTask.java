/*
 * Conditional launch task that initialises the SDK helper and then the online-time agent with the
 * running application.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.tasker.ConditionalTask;

import sdk.SdkInitHelper;

public class AppStartTask extends ConditionalTask {

    private String TAG = "Launch-AppStartTask";

    @Override
    public void run() {
        SdkInitHelper.init();

        OnlineTimeAgent.init(UserApp.curApp());
    }
}
