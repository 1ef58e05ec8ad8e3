/*
 * Callback interface with one method for a loaded native ad and one for a failed load.
 */
package nativead;

public interface NativeLoadListener {
    void onAdLoad();

    void onAdFail();
}
