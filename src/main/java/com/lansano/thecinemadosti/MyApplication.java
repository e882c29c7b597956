package com.lansano.thecinemadosti;

import android.app.Application;

/**
 * Starts what every screen expects to be ready: the preference store and the shared Picasso
 * instance that the detail screens and the search list load images with.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceServices.init(this);
        PicassoManager.initPicassoInstance(this);
    }
}
