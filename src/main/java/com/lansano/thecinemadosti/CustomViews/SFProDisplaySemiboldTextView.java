/*
 * A TextView that draws its text in the SF-Pro-Display-Semibold.ttf font loaded from the app's
 * assets.
 */
package com.lansano.thecinemadosti.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SFProDisplaySemiboldTextView extends TextView {

    public SFProDisplaySemiboldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SFProDisplaySemiboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SFProDisplaySemiboldTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so the font is set whether the view is built in code or
     * inflated from XML.
     */
    public void init() {

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "SF-Pro-Display-Semibold.ttf"));
    }
}
