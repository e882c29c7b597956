/*
 * Holds the server endpoint URLs, two app-wide payment flags, a delay value and an email check,
 * all as static members. Each endpoint is the shared base URL followed by a path segment, joined
 * when the class is initialised, so they all move together when the base changes. The flags are
 * plain mutable statics with no synchronisation, so whichever code wrote last wins.
 */
package com.lansano.thecinemadosti;

import android.util.Patterns;

public class Constant {

    /**
     * Ends with a slash so every endpoint below appends a bare segment; because base and segments
     * are constant expressions, the joined strings are compile-time constants inlined into
     * callers, which must be recompiled if this changes.
     */
    public static final String BASE_URL_main="https://www.streamapp.example/index.php/api/users/";

   

    /**
     * Segments are appended exactly as written, mixed case included, so each must keep the
     * spelling and case the server route expects.
     */
    public static final String register = BASE_URL_main+"registerr";
    public static final String login=BASE_URL_main+"login";
    public static final String paymentconfirmation=BASE_URL_main+"paymentconfirmation";
    public static final String genreType=BASE_URL_main+"genretype";
    public static final String forgetPassword=BASE_URL_main+"forgetpassword";
    public static final String changePassword=BASE_URL_main+"changepassword";
    public static final String allNotification=BASE_URL_main+"Allnotification";
    public static final String history=BASE_URL_main+"History";
    public static final String historyDetails=BASE_URL_main+"HistoryDetails";

    /**
     * Content endpoints for listings, counters, banners, genre filters and search share the same
     * base as the account endpoints above.
     */
    public static final String popularMovie=BASE_URL_main+"popularmovie";
    public static final String popularSeries=BASE_URL_main+"popularseries";
    public static final String movieFetch=BASE_URL_main+"moviefetch";
    public static final String seriesFetch=BASE_URL_main+"seriesfetch";
    public static final String musicFetch=BASE_URL_main+"musicfetch";
    public static final String fetchUser=BASE_URL_main+"fetchuser";
    public static final String contactUs=BASE_URL_main+"contactus";
    public static final String awardWinningMovies=BASE_URL_main+"awardwiningmovie";
    public static final String policy=BASE_URL_main+"Policy";
    public static final String todayMovies=BASE_URL_main+"todaymovies";
    public static final String todaySeries=BASE_URL_main+"todayseries";
    public static final String comingSoon=BASE_URL_main+"comingsoon";
    public static final String todayComingSoon=BASE_URL_main+"todayscomingsoon";
    public static final String cancellationSubscription=BASE_URL_main+"cancelationsubscription";
    public static final String oneTimePlan=BASE_URL_main+"onetime_plan";
    public static final String planActivate=BASE_URL_main+"plan_activate";
    public static final String subscriptionDetails=BASE_URL_main+"subscriptiondetails";
    public static final String updateUserDetails=BASE_URL_main+"updateuserdetails";
    public static final String updateMovieCount=BASE_URL_main+"updateMoviecount";
    public static final String updateSeriesCount=BASE_URL_main+"updateSeriescount";
    public static final String updateEpisodeCount=BASE_URL_main+"updateepisodecount";
    public static final String topBanner=BASE_URL_main+"topbanner";
    public static final String filterGenre=BASE_URL_main+"filtergenre";
    public static final String allMovie=BASE_URL_main+"allmovie";
    public static final String allSeries=BASE_URL_main+"allseries";
    public static final String comingSoonById=BASE_URL_main+"comingsoonbyid";
    public static final String allMusic=BASE_URL_main+"allmusic";
    public static final String musicByGenre=BASE_URL_main+"musicbygenre";
    public static final String relatedMovie=BASE_URL_main+"moviebygenre";
    public static final String search=BASE_URL_main+"search";

    /**
     * Milliseconds the home screen waits before it asks for its genre tabs.
     */
    public static final int DELAY_TIME = 1000;

    /**
     * The payment method of the plan last tapped on NewSubscriptionActivity: a tap in the
     * Razorpay list sets RazorPay, a tap in the one-time list sets Paytmpay, each clearing the
     * other. Neither is set before the first tap.
     */
    public static boolean RazorPay = false;
    public static boolean Paytmpay = false;

    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
