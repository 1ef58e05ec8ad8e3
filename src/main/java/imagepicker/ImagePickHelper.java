/*
 * Checks and requests album or camera permissions, starts the picker or camera, and turns the
 * results into a file path for the callback. The request code for each source is used both for its
 * permission request and its activity result, so the handle methods can tell the two sources
 * apart. openCamera stores the output path in static state, which handleActivityResult reads back
 * when the camera result arrives.
 */
package imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Album and camera picking for the game activity: the permission checks (request code 9912 album, 9911 camera, also
 * used for the activity results) and the path of the picture handed to the callback.
 */
public class ImagePickHelper {
    private static final String TAG = "COM-ImagePickHelper";
    public static final int REQUEST_CAMERA = 9911;
    public static final int REQUEST_ALBUM = 9912;
    /**
     * Set by openCamera and read on a camera result. It stays set across calls and is shared by
     * all activities.
     */
    private static String cameraPath;

    /**
     * On Android 13 (TIRAMISU) and later the album needs READ_MEDIA_IMAGES. Earlier versions use
     * READ_EXTERNAL_STORAGE.
     */
    private static String albumPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static boolean has(Activity act, String permission) {
        // checkSelfPermission is an Activity method from API 23 on.
        return act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAlbumPermission(Activity act, int requestCode) {
        return has(act, albumPermission());
    }

    public static void requestAlbumPermission(Activity act, int requestCode) {
        act.requestPermissions(new String[]{albumPermission()}, requestCode);
    }

    public static boolean hasCameraPermission(Activity act, int requestCode) {
        return has(act, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity act, int requestCode) {
        act.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static void pickFromAlbum(Activity act, ImagePickCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType is called after the constructor and replaces the intent's data URI with the
        // image type.
        intent.setType("image/*");
        act.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** The camera writes the picture to path. */
    public static void openCamera(Activity act, String path) {
        cameraPath = path;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a URI for the file from UserAppHelper.getFileUri, not a raw file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UserAppHelper.getFileUri(act, new File(path)));
        act.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The picture's path to the callback: the camera's output file, or the album's picture (a content uri is
     * copied into the cache first). Other results and cancelled picks are ignored.
     */
    public static void handleActivityResult(boolean cameraAlbumFlag, int requestType, int resultType, ImagePickCallback callback,
                                            Activity act, int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result, or a missing callback, returns before anything is read.
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera result relies on the stored path, because the camera returns no data when
        // EXTRA_OUTPUT is set.
        if (requestCode == REQUEST_CAMERA && cameraPath != null) {
            callback.onImagePicked(cameraPath);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // The album path can be null when copying fails, and then the callback is not called.
            String path = albumPath(act, data.getData());
            if (path != null) {
                callback.onImagePicked(path);
            }
        }
    }

    private static String albumPath(Activity act, Uri uri) {
        // File URIs already name a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes, such as content URIs, are copied into the cache as pick_<millis>.jpg. The
        // extension is .jpg whatever the content is.
        File file = new File(act.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams. A null stream from openInputStream fails at read
        // and lands in the catch.
        try (InputStream in = act.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtils.e(TAG, "album pick failed: " + e);
            return null;
        }
    }

    /** An album or camera permission answer goes to the callback: granted when every permission asked is. */
    public static void handlePermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Only the album and camera request codes are handled, so other permission answers fall
        // through to whatever else the activity does.
        if ((requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) || callback == null) {
            return;
        }
        // Starting from length > 0 makes an empty result (a cancelled request) count as denied.
        // For example, [GRANTED, DENIED] gives true, then true, then false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionResult(granted);
    }
}
