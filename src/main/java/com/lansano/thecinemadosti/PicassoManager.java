/*
 * Keeps one process-wide Picasso built from the first context passed in; later init calls are
 * ignored.
 */
package com.lansano.thecinemadosti;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoManager {

    private static Picasso mInstance;

    public static void initPicassoInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new Picasso.Builder(ctx).build();
        }


    }

    /**
     * Returns null until initPicassoInstance has run.
     */
    public static Picasso getPicassoInstance() {
        return mInstance;
    }
}
