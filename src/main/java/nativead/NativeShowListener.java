/*
 * Callback interface with one method for an ad's display and one for a click on it.
 */
package nativead;

public interface NativeShowListener {
    void onDisplay();

    void onClick();
}
