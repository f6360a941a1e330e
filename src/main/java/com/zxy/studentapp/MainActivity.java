package com.zxy.studentapp;

import android.os.Bundle;

import com.zxy.studentapp.common.utils.ApkChecker;

import org.apache.cordova.CordovaActivity;

/**
 * The launcher screen: runs the signing check and loads the Cordova page from config.xml.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ApkChecker().startCheckout(this);
        loadUrl(launchUrl);
    }
}
