/*
 * Stand-in for the swipe-back library's SwipeBackActivity, which no registry serves: a plain
 * AppCompatActivity. The swipe gesture that closes a screen is not rebuilt.
 */
package com.aitangba.swipeback;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
