/*
 * Calls into the welcome screen. The init-ready state is passed as an int status.
 */
package listener;

/**
 * 欢迎页对外接口
 */
public interface WelcomeListener {
    void finishAct();

    void initAppTask();

    void initSuccess();

    void initFail();

    void setBIsInitReady(int status);
}
