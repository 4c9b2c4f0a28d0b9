/*
 * Stand-in for the library's banner ad view, an ad service: an empty view that fills no ad.
 */
package com.rallatro.smtadlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmtBannerAdView extends FrameLayout {

    public SmtBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }

    public void resume() {
    }
}
