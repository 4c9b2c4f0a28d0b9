package com.rallatro.smtadlibrary.http;

import android.os.Handler;

/**
 * Made on the thread that is to hear the answers; hands each one to its callback there.
 */
public class HttpHandler extends Handler {
    final HttpCallback callback;

    public HttpHandler(HttpCallback callback) {
        this.callback = callback;
    }

    void deliver(boolean success, HttpResponse response) {
        if (success) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
        callback.onFinish(response);
    }
}
