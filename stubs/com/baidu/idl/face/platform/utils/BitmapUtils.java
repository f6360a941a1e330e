/*
 * Stand-in for BitmapUtils of Baidu's face SDK, which no registry serves: only the member that
 * ActivityUtils.saveImg calls.
 */
package com.baidu.idl.face.platform.utils;

import android.content.Context;

import java.io.File;

public class BitmapUtils {

    /** The folder for taken pictures in the app's external cache, made when missing. */
    public static File getTakePictureCacheDir(Context context) {
        File dir = new File(context.getExternalCacheDir(), "takePicture");
        dir.mkdirs();
        return dir;
    }
}
