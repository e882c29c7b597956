/*
 * Stores user details, settings and cached server response strings in one private
 * SharedPreferences file through a single eagerly created instance. init must run first, because
 * every getter and setter reaches the file through the static context it saves and would fail on a
 * null one. Getters fall back to an empty string or false when a key was never written, which
 * callers can treat as "not cached" or "not set". Setters write through apply, and
 * clearPreferences wipes the whole file at once.
 */
package com.lansano.thecinemadosti;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceServices {
    /**
     * Static and shared by every caller; stays null until init, and each later init call replaces
     * it for all subsequent reads and writes.
     */
    private static Context mContext;
    /**
     * Name of the preferences file; changing it leaves all previously stored values in the old
     * file, unreachable from here.
     */
    private static final String PREFS_NAME = "CinemaDostiGold";
    /**
     * These are key names inside the file, not the values; renaming one makes its stored value
     * invisible to the matching getter.
     */
    private static final String userId = "userId";
    private static final String userName = "userName";
    private static final String userNumber = "userNumber";
    private static final String userEmailId = "userEmailId";
    private static final String firebaseToken = "firebaseToken";
    private static final String showNotification = "showNotification";
    private static final String isSubscribed = "isSubscribed";
    private static final String videoQuality = "videoQuality";
    private static final String homeSlider = "homeSlider";
    private static final String awardWinningMovies = "awardWinningMovies";
    private static final String todaySeries = "todaySeries";
    private static final String todayMovies = "todayMovies";
    private static final String comingSoon = "comingSoon";
    private static final String popularMovie = "popularMovie";
    private static final String popularSeries = "popularSeries";
    /**
     * Used as a prefix rather than a full key: the genre id is appended, so genre "7" is stored
     * under "relatedMovie7".
     */
    private static final String relatedMovie = "relatedMovie";
    private static final String loginStatus = "loginStatus";


    /**
     * Created when the class loads, so instance() and getInstance() return this same object and
     * never null.
     */
    private static PreferenceServices mSingleton = new PreferenceServices();

    private PreferenceServices() {

    }

    public static PreferenceServices instance() {
        return mSingleton;
    }

    public static PreferenceServices getInstance() {
        return mSingleton;
    }

    public static void init(Context context) {
        PreferenceServices.mContext = context;
    }

    /**
     * Looked up on every call instead of being kept in a field; the platform returns the same
     * SharedPreferences object for a given file name within the process.
     */
    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    //setting for home slider
    public String getHomeSlider() {
        // Empty string means the home slider response was never stored or has been cleared.
        return getPrefs().getString(homeSlider, "");
    }

    public void setHomeSlider(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(homeSlider, response);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value, and no write failure is reported back.
        editor.apply();
    }

    //setting for award winning movies
    public String getAwardWinningMovies() {
        return getPrefs().getString(awardWinningMovies, "");
    }

    public void setAwardWinningMovies(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(awardWinningMovies, response);
        editor.apply();
    }


    //setting for today series
    public String getTodaySeries() {
        return getPrefs().getString(todaySeries, "");
    }

    public void setTodaySeries(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(todaySeries, response);
        editor.apply();
    }

    //setting for today movies
    public String getTodayMovies() {
        return getPrefs().getString(todayMovies, "");
    }

    public void setTodayMovies(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(todayMovies, response);
        editor.apply();
    }

    //setting for coming soon
    public String getComingSoon() {
        return getPrefs().getString(comingSoon, "");
    }

    public void setComingSoon(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(comingSoon, response);
        editor.apply();
    }

    //setting for popular movies
    public String getPopularMovie() {
        return getPrefs().getString(popularMovie, "");
    }

    public void setPopularMovie(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(popularMovie, response);
        editor.apply();
    }


    //setting for popular series
    public String getPopularSeries() {
        return getPrefs().getString(popularSeries, "");
    }

    public void setPopularSeries(String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(popularSeries, response);
        editor.apply();
    }


    //setting for related movies, one slot per genre id
    public String getRelatedMovie(String genreId) {
        // String concatenation turns a null genre id into the key "relatedMovienull", so null
        // reads and writes still share one slot rather than throwing.
        return getPrefs().getString(relatedMovie + genreId, "");
    }

    public void setRelatedMovie(String genreId, String response) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(relatedMovie + genreId, response);
        editor.apply();
    }


    /**
     * Stored as a boolean under its own key and removed by clearPreferences together with the user
     * fields.
     */
    public void setLoginStatus(boolean isLoggedIn) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(loginStatus, isLoggedIn);
        editor.apply();
    }

    public String getUserId() {
        return getPrefs().getString(userId, "");
    }

    public void setUserId(String id) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(userId, id);
        editor.apply();
    }

    public String getUserName() {
        return getPrefs().getString(userName, "");
    }

    public void setUserName(String name) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(userName, name);
        editor.apply();
    }

    public String getUserNumber() {
        return getPrefs().getString(userNumber, "");
    }

    public void setUserNumber(String number) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(userNumber, number);
        editor.apply();
    }

    public String getUserEmail() {
        return getPrefs().getString(userEmailId, "");
    }

    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(userEmailId, email);
        editor.apply();
    }

    public String getFirebaseToken() {
        return getPrefs().getString(firebaseToken, "");
    }

    public void setFirebaseToken(String token) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(firebaseToken, token);
        editor.apply();
    }

    /**
     * Defaults to false, so notifications count as off until a value has been saved.
     */
    public boolean getShowNotification() {
        return getPrefs().getBoolean(showNotification, false);
    }

    public void setShowNotification(boolean isShow) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(showNotification, isShow);
        editor.apply();
    }

    /**
     * Kept as a string rather than a boolean; an empty result means no value was stored, which is
     * distinct from any value the server sent.
     */
    public String getIsSubscribed() {
        return getPrefs().getString(isSubscribed, "");
    }

    public void setIsSubscribed(String isShow) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(isSubscribed, isShow);
        editor.apply();
    }

    /**
     * Empty until a quality has been saved; callers must supply their own default for that case.
     */
    public String getQuality() {
        return getPrefs().getString(videoQuality, "");
    }

    public void setQuality(String quality) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(videoQuality, quality);
        editor.apply();
    }

    //remove preferences.
    public void clearPreferences() {
        // clear removes every key in the file, including user id, token, settings and all cached
        // responses; the saved context stays, so later calls keep working without a new init.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.apply();
    }

}
