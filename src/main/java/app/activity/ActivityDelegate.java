/*
 * Routes each activity lifecycle and input event through a stored callback. For each event, a
 * public setter or dispatch method first stores the caller's LifecycleCallback in that event's
 * field and then calls the matching handle method, which runs the callback. For some events the
 * handle method also calls UserAppHelper or BaseActivityHelper before or after the callback, in a
 * fixed order. Touch, hover, generic-motion and key handlers return the callback's Boolean result.
 * The helpers and finishing act on the activity that ActivityStackHelper reports as topmost, not
 * on this object.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityStackHelper;

import lifecycle.ActivityListener;
import lifecycle.LifecycleCallback;

public abstract class ActivityDelegate {
    /**
     * One slot per event, filled only by that event's setter or dispatch method; a handle method
     * called before its setter finds null here and throws.
     */
    private LifecycleCallback<Object> activityResultCallback;
    private ActivityListener activityListener;
    private LifecycleCallback<Boolean> genericMotionCallback;
    private LifecycleCallback<Object> newIntentCallback;
    private LifecycleCallback<Object> initCallback;
    private LifecycleCallback<Boolean> hoverCallback;
    private LifecycleCallback<Boolean> keyUpCallback;
    private LifecycleCallback<Object> leaveCallback;
    private LifecycleCallback<Object> permissionResultCallback;
    private LifecycleCallback<Object> trimCallback;
    private LifecycleCallback<Object> destroyCallback;
    private LifecycleCallback<Object> stopCallback;
    private LifecycleCallback<Object> configChangeCallback;
    private LifecycleCallback<Object> startCallback;
    private LifecycleCallback<Object> restoreCallback;
    private LifecycleCallback<Object> instanceStateCallback;
    private LifecycleCallback<Object> pauseCallback;
    private LifecycleCallback<Boolean> touchCallback;
    private LifecycleCallback<Object> saveStateCallback;
    private LifecycleCallback<Boolean> keyDownCallback;
    private LifecycleCallback<Object> resumeCallback;

    private LifecycleCallback<Object> createCallback;
    /**
     * Null until initActivityHelper runs; each later call replaces it with a fresh helper.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * Starts false and becomes true on the first handleResume, after the resume callback and both
     * helper notifications.
     */
    protected boolean initialized = false;

    /**
     * Empty hook that setupActivity runs before the helper is created.
     */
    public void onSetup() {}

    protected void setupActivity() {
        onSetup();
        initActivityHelper();
    }

    protected void handleCreate(Bundle bundle) {
        createCallback.call();
    }

    /**
     * A non-null bundle restores app info before the callback runs; setupActivity then runs for
     * both null and non-null bundles, so every restore creates a new helper.
     */
    public void handleRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        instanceStateCallback.call();
        setupActivity();
    }

    /**
     * The callback's Boolean is unboxed, so a callback returning null throws NullPointerException
     * here.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        return touchCallback.call();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        return keyDownCallback.call();
    }

    public void handleStart() {
        startCallback.call();
    }

    public boolean handleKeyUp(int keyCode, KeyEvent keyEvent) {
        return keyUpCallback.call();
    }

    public boolean handleHover(MotionEvent event) {
        return hoverCallback.call();
    }

    public void handleStop() {
        stopCallback.call();
    }

    protected void handlePause() {
        // Runs leaveCallback, not pauseCallback; pauseCallback runs only through setPauseCallback,
        // so the two pause paths never trigger each other.
        leaveCallback.call();
        BaseActivityHelper.onPause(getAct());
    }

    protected void handleRestore(Bundle bundle) {
        // The callback runs before app info is restored, the reverse of
        // handleRestoreInstanceState, which restores first.
        restoreCallback.call();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    protected void handleInit() {
        initCallback.call();
    }

    public void handleConfigurationChanged(@NonNull Configuration configuration) {
        configChangeCallback.call();
    }

    public boolean handleGenericMotion(MotionEvent event) {
        return genericMotionCallback.call();
    }

    /**
     * The order is callback, then UserAppHelper, then BaseActivityHelper; the flag is set once, so
     * later resumes leave it true.
     */
    protected void handleResume() {
        resumeCallback.call();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!initialized) { markInitialized(); }
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback.call();
    }

    protected void handleNewIntent(Intent intent) {
        newIntentCallback.call();
    }

    protected void handleDestroy() {
        destroyCallback.call();
    }

    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionResultCallback.call();
    }

    public void handleTrimMemory(int level) {
        trimCallback.call();
    }

    protected void handleSaveState() {
        // App info is saved before the callback, so the callback sees state that has already been
        // saved.
        UserAppHelper.getInstance().saveAppInfo();
        saveStateCallback.call();
    }

    // ---------------------------------------------------------------
    // Lifecycle wrappers: store the callback, then run the hook
    // ---------------------------------------------------------------

    public void setCreateCallback(Bundle bundle, LifecycleCallback<Object> v) {
        // The field is assigned before the hook runs because the hook reads it; reversing the two
        // lines would run a stale or null callback.
        createCallback = v;
        handleCreate(bundle);
    }

    /**
     * Binds the new helper to the current top activity, which may differ from the activity that
     * triggered the event.
     */
    public void initActivityHelper() {
        activityHelper = new BaseActivityHelper();
        activityHelper.init(getAct());
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, LifecycleCallback<Object> v) {
        activityResultCallback = v;
        handleActivityResult(requestCode, resultCode, data);
    }

    public void setInitCallback(LifecycleCallback<Object> v) {
        initCallback = v;
        handleInit();
    }

    public void setPauseCallback(LifecycleCallback<Object> v) {
        // Runs only the stored callback, with no helper notification; compare setLeaveCallback,
        // which also calls BaseActivityHelper.onPause.
        pauseCallback = v;
        runPauseCallback();
    }

    public void setLeaveCallback(LifecycleCallback<Object> v) {
        // This is the pause path that notifies BaseActivityHelper.onPause after the callback.
        leaveCallback = v;
        handlePause();
    }

    public void setStopCallback(LifecycleCallback<Object> v) {
        stopCallback = v;
        handleStop();
    }

    public void setResumeCallback(LifecycleCallback<Object> v) {
        resumeCallback = v;
        handleResume();
    }

    public void setStartCallback(LifecycleCallback<Object> v) {
        startCallback = v;
        handleStart();
    }

    public void setSaveStateCallback(LifecycleCallback<Object> v) {
        saveStateCallback = v;
        handleSaveState();
    }

    public void setRestoreCallback(Bundle bundle, LifecycleCallback<Object> v) {
        restoreCallback = v;
        handleRestore(bundle);
    }

    /**
     * The restore path that also calls setupActivity, unlike setRestoreCallback.
     */
    public void restoreInstanceState(Bundle bundle, LifecycleCallback<Object> v) {
        instanceStateCallback = v;
        handleRestoreInstanceState(bundle);
    }

    public void setDestroyCallback(LifecycleCallback<Object> v) {
        destroyCallback = v;
        handleDestroy();
    }

    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, LifecycleCallback<Object> v) {
        permissionResultCallback = v;
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    public void setNewIntentCallback(Intent intent, LifecycleCallback<Object> v) {
        newIntentCallback = v;
        handleNewIntent(intent);
    }

    public void setTrimCallback(int level, LifecycleCallback<Object> v) {
        trimCallback = v;
        handleTrimMemory(level);
    }

    public void dispatchConfigurationChanged(@NonNull Configuration newConfig, LifecycleCallback<Object> v) {
        configChangeCallback = v;
        handleConfigurationChanged(newConfig);
    }

    /**
     * Returns the hover callback's result unchanged to the caller.
     */
    public boolean dispatchHover(MotionEvent event, LifecycleCallback<Boolean> v) {
        hoverCallback = v;
        return handleHover(event);
    }

    public boolean dispatchGenericMotion(MotionEvent event, LifecycleCallback<Boolean> v) {
        genericMotionCallback = v;
        return handleGenericMotion(event);
    }

    public boolean dispatchTouch(MotionEvent event, LifecycleCallback<Boolean> v) {
        touchCallback = v;
        return handleTouch(event);
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event, LifecycleCallback<Boolean> v) {
        keyDownCallback = v;
        return handleKeyDown(keyCode, event);
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, LifecycleCallback<Boolean> v) {
        keyUpCallback = v;
        return handleKeyUp(keyCode, event);
    }

    public void runPauseCallback() { pauseCallback.call(); }

    /**
     * Returns the activity on top of the app (ActivityStackHelper), not this object; the helpers and
     * doFinish act on that activity.
     */
    public Activity getAct() { return ActivityStackHelper.getInstance(UserAppHelper.curApp()).getTopActivity(); }

    /**
     * Goes through doFinish, so a subclass override of doFinish, such as FinishGuardActivity's,
     * also controls finishAct.
     */
    public void finishAct() { doFinish(); }

    /**
     * Finishes whatever activity is topmost when called; this throws NullPointerException if the
     * stack helper reports none.
     */
    public void doFinish() { getAct().finish(); }

    public void setActivityListener(ActivityListener listener) { activityListener = listener; }

    public void markInitialized() { initialized = true; }
}
