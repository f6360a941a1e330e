/*
 * Receives every call the page makes to this plugin and routes it by action name to the matching
 * VideoController method. It answers true when the name is known, so Cordova treats the call as
 * handled, and false otherwise. The activity's destroy and configuration changes reach the
 * controller through the two lifecycle overrides.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;

/**
 * The Cordova plugin "VideoPlayer" (see res/xml/config.xml): hands each action to the method of
 * the same name of one VideoController.
 */
public class VideoPlugin extends CordovaPlugin {

    /**
     * Kept for the plugin's life, so the player set up by one action is the one that later
     * actions, such as pause after startup, act on.
     */
    private final VideoController videoController = new VideoControllerImpl();

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        switch (action) {
            case "initUi":
                videoController.initUi(cordova, args, callbackContext);
                break;
            case "startPlay":
                videoController.startPlay(cordova, args, callbackContext);
                break;
            case "startup":
                // Startup answers only through the events that it starts, on this callback.
                videoController.setCallbackContext(callbackContext);
                videoController.startup(cordova, args, callbackContext);
                break;
            case "hideUi":
                videoController.hideUi(cordova, args, callbackContext);
                break;
            case "showUi":
                videoController.showUi(cordova, args, callbackContext);
                break;
            case "release":
                videoController.release(cordova, args, callbackContext);
                break;
            case "play":
                videoController.play(cordova, args, callbackContext);
                break;
            case "pause":
                videoController.pause(cordova, args, callbackContext);
                break;
            case "seekTo":
                videoController.seekTo(cordova, args, callbackContext);
                break;
            case "display":
                videoController.display(cordova, args, callbackContext);
                break;
            case "curTime":
                videoController.curTime(cordova, args, callbackContext);
                break;
            case "duration":
                videoController.duration(cordova, args, callbackContext);
                break;
            case "wifiTip":
                videoController.wifiTip(cordova, args, callbackContext);
                break;
            // Unknown names fall through to here; returning false lets Cordova report the action
            // to the page as invalid.
            default:
                return false;
        }
        // Each known action answers through its callback, not through this return value, which
        // only says that the name was recognised.
        return true;
    }

    @Override
    public void onDestroy() {
        // Forwarded so the controller can stop the player when the activity goes; the destroy test
        // expects no progress events afterwards.
        videoController.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        videoController.onConfigurationChanged(newConfig);
    }
}
