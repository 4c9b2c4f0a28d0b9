package com.rallatro.smtadlibrary.promo.ad;

import com.rallatro.smtadlibrary.zw.callback.AdCallback;

/**
 * One ad to show, with the callback that hears when its page closes.
 */
public class AdSlot {
    AdInfo adInfo;
    AdCallback callback;

    public AdSlot(AdInfo adInfo, AdCallback callback) {
        this.adInfo = adInfo;
        this.callback = callback;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdCallback getCallback() {
        return callback;
    }
}
