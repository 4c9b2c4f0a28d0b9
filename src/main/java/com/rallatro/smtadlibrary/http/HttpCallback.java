package com.rallatro.smtadlibrary.http;

/**
 * Hears how a request ended: onSuccess for a 2xx answer, else onFailure, then onFinish.
 */
public interface HttpCallback {
    void onSuccess(HttpResponse response);

    void onFailure(HttpResponse response);

    void onFinish(HttpResponse response);
}
