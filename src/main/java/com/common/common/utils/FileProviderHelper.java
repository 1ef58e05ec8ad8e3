/*
 * Gives the provider authority string for the app's package and builds file-scheme uris straight
 * from a File.
 */
package com.common.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * File urls handed to other apps.
 */
public class FileProviderHelper {
    public static String getAuthorities(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
