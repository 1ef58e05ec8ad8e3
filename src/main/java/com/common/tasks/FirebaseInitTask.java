/*
 * Launch task that only asks the statistics manager to start Firebase.
 */
package com.common.tasks;

import com.common.common.statistic.StatisticManager;
import com.common.tasker.Task;

/**
 * 初始化Firebase
 */
public class FirebaseInitTask extends Task {

    @Override
    public void run() {

        StatisticManager.initFirebase();
    }
}
