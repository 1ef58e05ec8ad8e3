/*
 * Adds empty after-resume, restore-state and save-state hooks on top of ActivityDelegate.
 */
package app.activity;

import lifecycle.ActivityHooks;

import android.os.Bundle;

public abstract class BaseActivity extends ActivityDelegate implements ActivityHooks {

    public void onAfterResume() {}

    public void onRestoreState(Bundle bundle) {}

    public void onSaveState(Bundle bundle) {}
}
