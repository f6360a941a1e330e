/*
 * Checks ActivityUtils against a running MainActivity under Robolectric. It covers starting
 * activities by class, by name, for a result and with a data URI, and finishing with the exit
 * transition. It also covers showing and hiding the soft keyboard through the input method
 * manager, and saving a bitmap as a JPEG that is announced to the media scanner only when storage
 * is mounted.
 */
package com.zxy.studentapp.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zxy.studentapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    private MainActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    @Test
    public void startWithExtrasCopiesThemByTypeAndAnimates() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("name", "a");
        extras.put("count", 3);
        extras.put("flag", true);
        extras.put("id", 7L);
        extras.put("list", new ArrayList<>(List.of("x")));
        // A plain Object has no matching Bundle type; the test expects it to be left out rather
        // than to make the start fail.
        extras.put("dropped", new Object());

        ActivityUtils.startActivity(activity, MainActivity.class, extras);

        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Bundle bundle = started.getExtras();
        assertEquals("a", bundle.getString("name"));
        assertEquals(3, bundle.getInt("count"));
        assertTrue(bundle.getBoolean("flag"));
        assertEquals(7L, bundle.getLong("id"));
        // The list arrives as a Serializable, so the ArrayList survives the copy with its
        // contents.
        assertEquals(List.of("x"), bundle.getSerializable("list"));
        assertFalse(bundle.containsKey("dropped"));
        // The enter animation matches AnimUtils.inAnim, which applies because the context is an
        // Activity.
        assertEquals(android.R.anim.slide_in_left, shadowActivity.getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void startsByNameForResultAndWithDataThenFinishes() {
        // Starting by a fully qualified class name resolves the same component as starting by
        // class.
        ActivityUtils.startActivityByAbsolutePath(activity, "com.zxy.studentapp.MainActivity");
        assertEquals("com.zxy.studentapp.MainActivity", shadowActivity.getNextStartedActivity().getComponent().getClassName());

        ActivityUtils.startActivityForResult(activity, new Intent(activity, MainActivity.class), 5);
        // The request code reaches the recorded for-result start unchanged.
        assertEquals(5, shadowActivity.getNextStartedActivityForResult().requestCode);

        Uri uri = Uri.parse("content://x/1");
        ActivityUtils.startActivityWithData(activity, MainActivity.class, uri);
        assertEquals(uri, shadowActivity.getNextStartedActivity().getData());

        ActivityUtils.finishActivity(activity);
        assertTrue(activity.isFinishing());
        // finishActivity marks the activity as finishing and applies the exit slide from
        // AnimUtils.outAnim.
        assertEquals(android.R.anim.slide_out_right, shadowActivity.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void softKeyboardShowsAndHides() {
        // Uses the view with id 100, the one the other tests read as Cordova's web view, as the
        // target for keyboard focus.
        View view = activity.findViewById(100);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        ActivityUtils.showSoftInput(activity, view);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ActivityUtils.hideSoftInputFromWindow(activity, view);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void saveImgWritesAJpegAndAsksForAScan() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // External storage is not mounted at first, so saveImg returns its storage error text
        // without writing a file.
        assertEquals("SD卡异常", ActivityUtils.saveImg(activity, bitmap));

        ShadowEnvironment.setExternalStorageState("mounted");
        assertEquals("保存成功", ActivityUtils.saveImg(activity, bitmap));

        // The first broadcast is the scan request, and its data URI is the path of the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        File saved = new File(scan.getData().getPath());
        try (FileInputStream in = new FileInputStream(saved)) {
            // A JPEG file begins with the bytes 0xFF 0xD8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
