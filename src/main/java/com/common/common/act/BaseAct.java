/*
 * Base activity that forces the font scale to 1 and hooks the lifecycle into UserAppHelper and
 * BaseActivityHelper. onCreate restores app info when there is saved state, calls super, then runs
 * initAfterCreate. initAfterCreate calls setupLayout and then creates the helper, so subclasses
 * set their content view by overriding setupLayout. onResume calls onStartRun until runStarted is
 * true, and onStop saves app info before super.onStop.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

public class BaseAct extends AppCompatActivity {
    ///////////////////////////////////////////////////////////////////////////
    //  初始化动作
    ///////////////////////////////////////////////////////////////////////////
    public void finishAct() {
        this.finish();
    }

    public Activity getAct() {
        return this;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Any non-default scale, e.g. 1.3, is reset to 1 and the resources come from a context
        // built with that configuration, so sp-sized text ignores the system font setting.
        if (config.fontScale != 1)//非默认值
        {
            config.fontScale = 1;
            Context context = createConfigurationContext(config);
            resources = context.getResources();
            // scaledDensity becomes density times 1, so one sp equals one dp; e.g. density 3.0
            // gives scaledDensity 3.0.
            dm.scaledDensity = dm.density * config.fontScale;
        }
        return resources;
    }

    protected BaseActivityHelper baseHelper = null;
    public BaseActivityHelper getBaseHelper() {
        return baseHelper;
    }
    public void initBaseActivityHelper() {
        baseHelper = new BaseActivityHelper();
        baseHelper.init(this);
    }

    protected void setupLayout() {
    }

    protected void initAfterCreate() {
        // The layout comes first so the helper is initialised on an activity whose content view is
        // already set.
        setupLayout();
        initBaseActivityHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved state means the system recreated the activity, so app info saved in onStop is
        // read back before super.onCreate.
        if (null != savedInstanceState){
            UserAppHelper.getInstance().restoreAppInfo();
        }
        super.onCreate(savedInstanceState);
        initAfterCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  生命周期
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        super.onPause();
        BaseActivityHelper.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UserAppHelper.getInstance().restoreAppInfo();
    }

    //首次 onResume 时运行一次 onStartRun
    protected boolean runStarted = false;
    protected void onResume() {
        super.onResume();
        UserAppHelper.getInstance().onResume(this);
        BaseActivityHelper.onResume(this);
        // Only the base onStartRun sets runStarted, so an override that skips super runs again on
        // every resume.
        if (!runStarted) {
            onStartRun();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    public void onStartRun() {
        runStarted = true;
    }

    @Override
    protected void onStop() {
        // App info is saved on every stop, which pairs with the restore in onCreate and
        // onRestoreInstanceState.
        UserAppHelper.getInstance().saveAppInfo();
        super.onStop();
    }
}
