/*
 * Runs the same one-second splash and hand-off as InitActivity, unchanged.
 */
package com.syrivik.hdlive.activity;

public class InitSecActivity extends InitActivity {

}
