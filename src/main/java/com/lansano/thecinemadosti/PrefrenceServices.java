/*
 * A process-wide singleton over one private SharedPreferences file. It stores cached content
 * strings, login and notification flags, and user profile, subscription and FCM token strings.
 * init must be called with a Context before any getter or setter, since getPrefs dereferences the
 * static mContext and throws NullPointerException while it is null. String getters return "" and
 * boolean getters false when nothing is stored. Setters use apply(), which updates the in-memory
 * values at once and writes to disk in the background without reporting failures.
 */
package com.lansano.thecinemadosti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceServices {
    @SuppressLint("StaticFieldLeak")
    private static PrefrenceServices    mSingleton = new PrefrenceServices();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private PrefrenceServices() {
    }

    public static PrefrenceServices instance() {
        return mSingleton;
    }

    public static PrefrenceServices getInstance() {
        return mSingleton;
    }

    /**
     * May be called again; a later call replaces the context used by all accessors.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * These strings are the file name and the stored keys. Changing any value leaves data saved
     * under the old name unreachable.
     */
    private static final String PREFS_NAME          = "TheCinemaDosti";
    private static final String HOMESLIDER          = "HOMESLIDER";
    private static final String TodaysSeries          = "TodaysSeries";
    private static final String ComingSoon          = "ComingSoon";
    private static final String TodaysMovie          = "TodaysMovie";
    private static final String PopularMovie          = "PopularMovie";
    private static final String PopularSeries          = "PopularSeries";
    private static final String RelatedMovie          = "RelatedMovie";
    private static final String Notification        = "Notification";
    private static final String loginStatus         = "loginStatus";
    private static final String USERId              = "USERId";
    private static final String USERNAME            = "USERNAME";
    private static final String USERNumber          = "USERNumber";
    private static final String EMAILID             = "EMAILID";
    private static final String IS_SUBSCRIBE        = "Subscribe";
    private static final String FCM_TOKEN           = "FCM_TOKEN";
    private static final String SubscriptionId = "SubscriptionId";
    private static final String TopTrendingData =  "TopTrendingData";

    /**
     * Fetched on every access rather than cached here. getSharedPreferences returns the same
     * in-process instance for the same name, and MODE_PRIVATE limits the file to this app.
     */
    private   SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached content getters return the stored text, or "" if none was saved. The format of
     * that text is decided entirely by the callers.
     */
    public String getHomeSlider () {
       return getPrefs().getString(HOMESLIDER, "");
    }

    /**
     * Each setter overwrites the previous value under its key; a later getter sees the new value
     * at once, before the disk write finishes.
     */
    public void setHomeSlider(String homeSlider) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(HOMESLIDER, homeSlider);
        editor.apply();
    }

    public String getTodaysSeries () {
        return getPrefs().getString(TodaysSeries, "");
    }

    public void setTodaysSeries(String todaysSeries) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(TodaysSeries, todaysSeries);
        editor.apply();
    }

    public String getComingSoon () {
        return getPrefs().getString(ComingSoon, "");
    }

    public void setComingSoon(String comingSoon) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(ComingSoon, comingSoon);
        editor.apply();
    }

    public String getTodaysMovie () {
        return getPrefs().getString(TodaysMovie, "");
    }
    public void setTodaysMovie(String todaysMovie) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(TodaysMovie, todaysMovie);
        editor.apply();
    }
    public String getPopularMovie () {
        return getPrefs().getString(PopularMovie, "");
    }

    public void setPopularMovie(String popularMovie) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(PopularMovie, popularMovie);
        editor.apply();
    }

    public String getPopularSeries () {
        return getPrefs().getString(PopularSeries, "");
    }

    public void setPopularSeries(String popularSeries) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(PopularSeries, popularSeries);
        editor.apply();
    }

    public String getRelatedMovie () {
        return getPrefs().getString(RelatedMovie, "");
    }

    public void setRelatedMovie(String relatedMovie) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(RelatedMovie, relatedMovie);
        editor.apply();
    }

    // save user Login Status
    public boolean getLoginStatus() {
        // The default is false, so a fresh install, or one whose data was cleared, reads as logged
        // out.
        return getPrefs().getBoolean(loginStatus, false);
    }

    public void setLoginStatus(boolean msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(loginStatus, msg);
        editor.apply();
    }

    // save user Notification Status
    public boolean getNotificationStatus() {
        // Unset reads as false, so notifications count as off until setNotificationStatus(true) is
        // called.
        return getPrefs().getBoolean(Notification, false);
    }

    public void setNotificationStatus(boolean msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(Notification, msg);
        editor.apply();
    }

    // save user Id
    public String getUserId() {
        // An empty string means no user id has been stored.
        return getPrefs().getString(USERId, "");
    }

    public void setUserId(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(USERId, msg);
        editor.apply();
    }

    // save user login Name
    public String getUserName() {
        return getPrefs().getString(USERNAME, "");
    }

    public void setUserName(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(USERNAME, msg);
        editor.apply();
    }

    // save user login Number
    public String getUSERNumber() {
        return getPrefs().getString(USERNumber, "");
    }

    public void setUSERNumber(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(USERNumber, msg);
        editor.apply();
    }
    // save user login Email
    public String getUserEmail() {
        return getPrefs().getString(EMAILID, "");
    }

    public void setUserEmail(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(EMAILID, msg);
        editor.apply();
    }
    // save Subscribe
    public String getIsSubscribe() {
        // Stored as a string under the key "Subscribe", not as a boolean, so callers compare its
        // text; "" means never set.
        return getPrefs().getString(IS_SUBSCRIBE, "");
    }

    public void setIsSubscribe(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(IS_SUBSCRIBE, msg);
        editor.apply();
    }

    // save FCM_TOKEN
    public String getFcmToken() {
        return getPrefs().getString(FCM_TOKEN, "");
    }

    /**
     * Same write path as the other setters, only named differently from its getter getFcmToken.
     */
    public void saveFcmToken(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(FCM_TOKEN, msg);
        editor.apply();
    }
    // save SubscriptionId
    public String getSubscriptionId() {
        return getPrefs().getString(SubscriptionId, "");
    }

    /**
     * Stored as a string; writing "" leaves it indistinguishable from a value that was never set.
     */
    public void setSubscriptionId(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(SubscriptionId, msg);
        editor.apply();
    }
}
