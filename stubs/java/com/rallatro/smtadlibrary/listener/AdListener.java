/*
 * Stand-in for the library's ad listener, part of the ad service: the callbacks an ad reports to.
 */
package com.rallatro.smtadlibrary.listener;

public class AdListener {

    public void onAdClosed() {
    }
}
