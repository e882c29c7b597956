/*
 * Reads three values already held by Firebase Remote Config and the installed versionName from
 * PackageManager. It compares the two versions with isNewer and calls the listener with the store
 * link only when the required flag is set and the reported version is newer. Nothing here fetches
 * or activates config values. The Builder gathers the listener, and Builder.check builds and runs
 * the check in one step.
 */
package com.lansano.thecinemadosti.ForceUpdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the installed version with the one the configuration reports and calls the listener
 * with the store link when an update is required and the reported version is newer.
 */
public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    /**
     * These names must match the parameter keys defined in Remote Config, or the defaults of false
     * and empty text are read.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private final OnUpdateNeededListener onUpdateNeededListener;

    public static Builder with(@NonNull Context context) {
        return new Builder(context);
    }

    public ForceUpdateChecker(@NonNull Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A false or unset flag ends the check before any version is read.
        if (!remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            return;
        }
        String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
        String appVersion = getAppVersion(context);
        String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
        Log.d(TAG, "store version " + currentVersion + ", installed " + appVersion);
        // With no listener the comparison still runs, but nothing is reported.
        if (isNewer(currentVersion, appVersion) && onUpdateNeededListener != null) {
            onUpdateNeededListener.onUpdateNeeded(updateUrl);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". A part that
     * is not a number counts as 0, and a missing part as 0.
     */
    private static boolean isNewer(String reported, String installed) {
        // An empty reported version never counts as newer.
        if (TextUtils.isEmpty(reported)) {
            return false;
        }
        // Examples: "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns true.
        // "2.0" against "2" pads the missing part with 0, finds them equal, and returns false.
        String[] a = reported.trim().split("\\.");
        // A null installed version behaves like all zeros, so any positive reported part makes it
        // newer.
        String[] b = installed == null ? new String[0] : installed.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            // Surrounding spaces are tolerated, so " 3 " is 3. Text such as "2-beta", or a number
            // too large for int, throws and counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty result splits into a single empty part that counts as 0. Any reported
            // version with a positive part then counts as newer.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static class Builder {

        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        /**
         * The listener has already been called, synchronously, by the time the checker is
         * returned.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();
            return forceUpdateChecker;
        }
    }
}
