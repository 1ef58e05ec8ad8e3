package imagepicker;

/**
 * Whether the album or camera permission is granted.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
