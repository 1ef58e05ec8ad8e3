/*
 * Conditional launch task that initialises the GDPR helper with the running application.
 */
package com.common.tasks;

import privacy.GdprHelper;

import com.common.common.UserApp;
import com.common.tasker.ConditionalTask;

/**
 * GDPR初始化
 */
public class GDPRInitTask extends ConditionalTask {

    @Override
    public void run() {
        GdprHelper.init(UserApp.curApp());
    }
}
