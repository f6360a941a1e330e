/*
 * Runs the launcher activity under Robolectric. It checks that the activity loads the start page,
 * that Cordova built the video plugin from config.xml and answers its actions, and that ApkChecker
 * reacts to a signature that does not match by queuing work on the main thread.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.zxy.studentapp.common.utils.ApkChecker;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsThePageAndCordovaMakesTheVideoPlugin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The view with id 100 is read as the web view; its last loaded URL is the launch page
        // that config.xml names.
        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.<WebView>findViewById(100)).getLastLoadedUrl());
        TestApp.RecordingCallback callback = new TestApp.RecordingCallback();
        assertTrue(TestApp.videoPlugin(activity).execute("initUi", "[false]", callback));
        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
        // Any name outside the plugin's switch comes back false.
        assertFalse(TestApp.videoPlugin(activity).execute("noSuchAction", "[]", callback));
    }

    @Test
    public void aDifferentSignaturePostsTheExit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        // Replaces the package's recorded signatures with one that differs from the app's, before
        // the check runs.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};

        new ApkChecker().startCheckout(activity);

        // The exit waits on the UI thread's queue; this test never runs it.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5000 ms because the exit is queued asynchronously; the loop ends as soon
        // as the main looper has pending work.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
