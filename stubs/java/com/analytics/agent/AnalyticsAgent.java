/*
 * Stand-in for the analytics agent, an outside analytics service: it records nothing anywhere.
 */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
