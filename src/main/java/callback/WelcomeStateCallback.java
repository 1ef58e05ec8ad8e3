/*
 * Gives a helper the context, an int state it can read and set, and startInit.
 */
package callback;

import android.content.Context;

/**
 * 欢迎页状态回调：由WelcomeAct提供给欢迎页助手
 */
public interface WelcomeStateCallback {
    Context getContext();

    void startInit();

    void setState(int state);

    int getState();
}
