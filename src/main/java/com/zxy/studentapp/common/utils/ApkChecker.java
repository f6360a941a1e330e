/*
 * On a background thread, reads the app's first signing certificate, hashes it with MD5 and
 * compares the hash's decimal form with SIGN_CODE. On a mismatch it exits the process from the UI
 * thread. Errors in the lookup or digest are only logged, so the app keeps running.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ApkChecker {

    private static String SIGN_CODE = "175591616149503725796983417296602393228";

    public void startCheckout(final Activity activity) {

        new Thread(() -> {
                try {
                    PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                    //包签名
                    final byte[] sign = pi.signatures[0].toByteArray();
                    //签名的MD5
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(sign);
                    // Sign 1 reads the 16 digest bytes as an unsigned number, and toString gives
                    // plain base-10 digits with no leading zeros, so SIGN_CODE must be written in
                    // that same form.
                    final BigInteger bigInteger = new BigInteger(1, digest.digest());

                    final String signCode = bigInteger.toString();

                    // Any difference, even in formatting, ends the process.
                    if(!SIGN_CODE.equals(signCode)){
                        activity.runOnUiThread(() -> {
                            System.exit(0);
                        });
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }).start();

    }
}
