/*
 * Finishes the top activity only while finishLocked is false.
 */
package app.activity;

import lifecycle.ActivityContract;

public abstract class FinishGuardActivity extends ActivityDelegate implements ActivityContract {
    private boolean finishLocked = false;

    @Override
    public void doFinish() {
        // When the flag is true the finish request is dropped silently.
        if (!finishLocked) { super.doFinish(); }
    }
}
