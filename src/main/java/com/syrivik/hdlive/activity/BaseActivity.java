/*
 * Supplies the shared base for the app's swipe-back screens. It keeps the context and an extras
 * bundle that is never null, reports resume and pause to the analytics agent, and holds a lazily
 * built loading dialog. Subclasses set bannerAd and pendingInterstitial, and onRestart reads them
 * to resume the banner and, after a return from a screen the subclass opened, to show a fresh
 * interstitial. Permission requests go through EasyPermissions.
 */
package com.syrivik.hdlive.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.aitangba.swipeback.SwipeBackActivity;
import com.analytics.agent.AnalyticsAgent;
import com.rallatro.smtadlibrary.dialog.LoadingDialog;
import com.rallatro.smtadlibrary.http.HttpCallback;
import com.rallatro.smtadlibrary.http.HttpHandler;
import com.rallatro.smtadlibrary.http.HttpManager;
import com.rallatro.smtadlibrary.http.HttpResponse;
import com.rallatro.smtadlibrary.view.SmtBannerAdView;
import com.rallatro.smtadlibrary.view.SmtInterstitialAd;
import com.syrivik.hdlive.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends SwipeBackActivity
        implements View.OnClickListener, HttpCallback, EasyPermissions.PermissionCallbacks {
    Context context;
    /**
     * Set by finish(). The destroyed flag below is set in onDestroy and lets late callbacks, such
     * as broadcast receivers, bail out.
     */
    boolean finished;
    boolean destroyed;
    Bundle extras;
    LoadingDialog loadingDialog;
    SmtBannerAdView bannerAd;
    /**
     * Set by a subclass just before it leaves for another screen or app, then cleared and consumed
     * in onRestart.
     */
    public boolean pendingInterstitial;
    SmtInterstitialAd interstitialAd;
    /**
     * Handler given as the callback target of every HTTP request these screens make; InitActivity
     * also posts delayed work on it.
     */
    final HttpHandler callbackHelper = new HttpHandler(this);
    String[] requiredPermissions = new String[]{Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Subclasses read extras without a null check, so a missing bundle is replaced with an
        // empty one.
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(context);
    }

    public void showLoading() {
        try {
            // Built once on first use and reused by later show and hide calls.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            // If the dialog was never shown, there is nothing to dismiss.
            if (loadingDialog == null) {
                return;
            }
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Asks the HTTP manager to cancel work registered with callbackHelper.
        HttpManager.getInstance().cancel(callbackHelper);
    }

    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFailure(HttpResponse event) {

    }

    @Override
    public void onSuccess(HttpResponse event) {

    }

    @Override
    public void onFinish(HttpResponse event) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // Coming back from a page opened by this activity: show an interstitial ad
        if (pendingInterstitial && !destroyed) {
            pendingInterstitial = false;
            showInterstitialAd();
        }
    }

    public final void showInterstitialAd() {
        // The previous interstitial is destroyed before a new one replaces it, so only one is held
        // at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new SmtInterstitialAd(context, true);
        interstitialAd.load();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * EasyPermissions calls this annotated method again once every permission under request code 1
     * is granted; the code must match the one passed below.
     */
    @AfterPermissionGranted(1)
    public void requestRequiredPermissions() {
        if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tip), 1, requiredPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which dispatches to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
