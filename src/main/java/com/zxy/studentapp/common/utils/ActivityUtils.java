/*
 * Static helpers for launching activities, toggling the soft keyboard and saving a bitmap as a
 * JPEG. Most launch helpers end in startActivity(Context, Intent), which starts the activity and
 * then calls AnimUtils.inAnim, while finishActivity pairs finish with AnimUtils.outAnim.
 * startActivityByClassName and startActivityWithData with a non-null uri call
 * context.startActivity directly and skip the animation. setIntent turns a map of extras into a
 * Bundle for the typed launch helpers.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.idl.face.platform.utils.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class ActivityUtils {
    public static void startActivityByAbsolutePath(Activity activity, String activityName) {
        // activityName is used as the class name inside this app's own package, so it must be
        // fully qualified.
        ComponentName comp = new ComponentName(activity.getPackageName(), activityName);
        Intent intent = new Intent();
        intent.setComponent(comp);
        startActivity(activity, intent);
    }

    public static void startActivityByIntent(Activity activity, String activityName, Intent intent) {
        ComponentName comp = new ComponentName(activity.getPackageName(), activityName);
        intent.setComponent(comp);
        startActivity(activity, intent);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; hiding uses the view's window
        // token, so the view must be attached to a window.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        startActivity(activity, intent);
    }

    public static void startActivity(Activity activity, Class<?> cls, Intent intent) {
        startActivity(activity, intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, Object> extras) {
        startActivity(context, setIntent(context, cls, extras));
    }

    /**
     * Each entry is copied with the first matching typed put; the specific checks come before
     * Serializable, so a String or Integer is stored as such even though both are also
     * Serializable. Values of any other type, and null values, are skipped without error. For
     * example, {"id": 5, "name": "a", "tags": an ArrayList} gives putInt, putString and
     * putSerializable. The intent is returned with a bundle even when the map is null or empty.
     */
    public static Intent setIntent(Context context, Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        if (extras != null && extras.size() > 0) {
            Iterator<String> iterator = extras.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                if (extras.get(key) instanceof String) {
                    bundle.putString(key, (String)extras.get(key));
                } else if (extras.get(key) instanceof Integer) {
                    bundle.putInt(key, (Integer)extras.get(key));
                } else if (extras.get(key) instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean)extras.get(key));
                } else if (extras.get(key) instanceof Double) {
                    bundle.putDouble(key, (Double)extras.get(key));
                } else if (extras.get(key) instanceof Long) {
                    bundle.putLong(key, (Long)extras.get(key));
                } else if (extras.get(key) instanceof Float) {
                    bundle.putFloat(key, (Float)extras.get(key));
                } else if (extras.get(key) instanceof Double) {
                    bundle.putDouble(key, (Double)extras.get(key));
                } else if (extras.get(key) instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable)extras.get(key));
                } else if (extras.get(key) instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable)extras.get(key));
                }
            }

            return intent.putExtras(bundle);
        } else {
            return intent.putExtras(bundle);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        // The animation is applied after the start request, on the same context.
        context.startActivity(intent);
        AnimUtils.inAnim(context);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
        AnimUtils.inAnim(context);
    }

    public static void finishActivity(Context context) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        Activity activity = (Activity)context;
        activity.finish();
        AnimUtils.outAnim(context);
    }

    public static void startActivityByClassName(Context context, String classPath, Bundle extras) {
        Class<?> clazz = null;

        try {
            // A missing class is logged and the method returns without starting anything.
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(context, clazz);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void startActivityByClassName(Context context, String classPath) {
        Class<?> clazz = null;

        try {
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        context.startActivity(new Intent(context, clazz));
    }

    public static void startActivityWithData(Context context, Class<?> cls, Uri uri) {
        // A null uri falls back to the animated plain launch; with a uri the activity starts
        // without the animation.
        if (uri == null) {
            startActivity(context, cls);
        } else {
            Intent intent = new Intent(context, cls);
            intent.setData(uri);
            context.startActivity(intent);
        }

    }

    public static String saveImg(Context context, Bitmap bitmap) throws IOException {
        // Both outcomes return a status message; only file write errors throw IOException.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.v("saveImg", "SD卡异常");
            return "SD卡异常";
        } else {
            // The file name is the current time in milliseconds plus ".jpg", placed in the picture
            // cache directory given by BitmapUtils.
            String takePicPath = BitmapUtils.getTakePictureCacheDir(context) + File.separator + System.currentTimeMillis() + ".jpg";
            File f = new File(takePicPath);
            // The stream is opened before the try, so a failure to create the file throws
            // IOException before anything is written.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            try {
                // JPEG quality is 80 out of 100; the finally block closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                Log.d("saveImg", takePicPath + " 保存成功");
                bos.flush();
            } finally {
                bos.close();
            }
            // The media scan broadcast makes the new file visible to gallery apps; it is sent only
            // after the stream has been closed.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(f));
            context.sendBroadcast(intent);
            return "保存成功";
        }
    }

}
