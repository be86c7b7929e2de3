/*
 * Process-wide settings held in static fields that other code reads directly. Constructing an
 * AppConfig reads the installed version name and rebuilds the user agent from the package name,
 * and requestHeader wraps that agent in a header map. The subscription flags are written by the
 * customer info callbacks.
 */
package billing;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's run-time configuration: the user agent and request header sent with every call, the
 * RevenueCat id sent to the sign-in backends, the OAuth switch and the subscription state.
 */
public final class AppConfig {

    public static String version = "1.0";
    public static String userAgent = "android:com.elneren.nfr:v1.0";
    public static String rcId;
    public static String appUserId;
    public static boolean oauthEnabled = true;
    public static boolean isOffline;
    public static boolean subscribed;
    public static boolean isSubscribed;

    /**
     * Each construction overwrites the static version and userAgent; until the first one runs, the
     * literal defaults hold.
     */
    public AppConfig(Context context) {
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
        }
        // versionName can be null even when the lookup succeeds, so it falls back to "1.0" like a
        // failed lookup.
        if (version == null) {
            version = "1.0";
        }
        // For package com.elneren.nfr at version 2.3, this gives "android:com.elneren.nfr:v2.3".
        userAgent = "android:" + context.getPackageName() + ":v" + version;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String userAgent() {
        return userAgent;
    }

    public static String getAppName() {
        return "NfR";
    }

    public static Map<String, String> requestHeader() {
        // A fresh map on each call, so a caller can add headers without touching another caller's
        // map.
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", userAgent);
        return header;
    }

    public static Map<String, String> getHeader() {
        return requestHeader();
    }
}
