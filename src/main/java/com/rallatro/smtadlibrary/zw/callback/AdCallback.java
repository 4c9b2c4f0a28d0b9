package com.rallatro.smtadlibrary.zw.callback;

/**
 * Told when an ad page closes.
 */
public interface AdCallback {
    void onAdClosed();
}
