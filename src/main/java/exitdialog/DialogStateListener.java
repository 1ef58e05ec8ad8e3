package exitdialog;

/**
 * The exit dialog was shown (onStart) or closed (onStop).
 */
public interface DialogStateListener {
    void onStart();

    void onStop();
}
