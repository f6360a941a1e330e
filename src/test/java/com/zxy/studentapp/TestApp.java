/*
 * Test helpers that fetch the VideoPlugin instance Cordova built for the running MainActivity, and
 * that keep every plugin result in a list so tests can read its codes and messages.
 */
package com.zxy.studentapp;

import com.zxy.studentapp.business.video.VideoPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;

import java.util.ArrayList;
import java.util.List;

/** Reaches the plugin that Cordova made from config.xml, and records what the page would get. */
public class TestApp {

    public static VideoPlugin videoPlugin(MainActivity activity) {
        SystemWebView webView = activity.findViewById(100);
        return (VideoPlugin) webView.getCordovaWebView().getPluginManager().getPlugin("VideoPlayer");
    }

    public static class RecordingCallback extends CallbackContext {

        public final List<PluginResult> results = new ArrayList<>();

        public RecordingCallback() {
            // The overridden sendPluginResult stores each result instead of passing it on, so no
            // web view is needed.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    }
}
