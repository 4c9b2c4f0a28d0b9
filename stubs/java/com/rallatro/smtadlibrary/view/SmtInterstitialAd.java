/*
 * Stand-in for the library's interstitial ad, an ad service: it fills no ad, so it never loads and
 * shows nothing.
 */
package com.rallatro.smtadlibrary.view;

import android.content.Context;

import com.rallatro.smtadlibrary.listener.AdListener;

public class SmtInterstitialAd {

    public SmtInterstitialAd(Context context, boolean showWhenLoaded) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
