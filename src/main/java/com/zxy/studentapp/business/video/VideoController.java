/*
 * Declares the native player's operations, one per action the page sends, plus hooks for the
 * activity's destroy and configuration change. Each action method takes the Cordova interface, the
 * action's JSON arguments and that call's callback. VideoPlugin keeps one implementation for its
 * whole life and forwards every call to it, so player state carries over between calls.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

/**
 * The player actions that the page calls through VideoPlugin, one method an action.
 */
public interface VideoController {

    void initUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void startPlay(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void startup(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void hideUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void showUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    /**
     * In the tests, release hides the player, stops sound and gives up audio focus, and a later
     * startup reuses the same player view.
     */
    void release(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void play(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void pause(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    /**
     * The tests pass seconds as text, so "15" lands at 15000 ms and text that is not a number,
     * such as "abc", seeks to 0.
     */
    void seekTo(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void display(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void curTime(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void duration(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    void wifiTip(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);

    /** The callback that carries the player's events to the page. */
    void setCallbackContext(CallbackContext callbackContext);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
