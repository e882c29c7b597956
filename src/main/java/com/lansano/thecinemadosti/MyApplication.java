package com.lansano.thecinemadosti;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Starts what every screen expects to be ready: the preference store, the shared Picasso
 * instance that the detail screens and the search list load images with, and the one Volley
 * request queue that every screen sends its requests through.
 */
public class MyApplication extends Application {

    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceServices.init(this);
        PicassoManager.initPicassoInstance(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
