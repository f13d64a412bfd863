package com.evrabex.photo;

import android.app.Application;
import android.os.StrictMode;

import com.evrabex.photo.main.MainActivity;

import app.sdk.core.init.Initializer;
import app.ads.AdUnitIds;
import app.ads.AdsDispatcher;
import app.sdk.core.analytics.Tracker;
import app.sdk.core.modules.permission.listener.PermissionGrantedListener;
import app.sdk.core.ui.font.FontManager;
import app.common.di.component.AppComponent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import photo.editor.kit.lib.model.ConnectionInfo;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.process.UpdateCheckTask;

import frm.sweet.snap.live.filter.face.camera.filters.R;

public class AppController extends Application {


    public static AppController instance;
    public boolean ready;
    public String tag = "";

    static {
        // Ad unit ids are left empty in this build
        AdUnitIds.setRewardedId("");
        AdUnitIds.setNativeId("");
        AdUnitIds.setSplashId("");
        AdUnitIds.setInterstitialId("");
        AdUnitIds.setBannerId("");

        AdUnitIds.setMrecId("");
        AdUnitIds.setPopupId("");
        AdUnitIds.setExitId("");
        AdUnitIds.setAppKey("");
        // Runs once when the class loads, before onCreate, and only after every id above has been
        // set.
        Initializer.init();
    }


    public AppComponent component;
    // The premium offer's billing client, made in initDeferred; nothing sets monthlyPrice, so the offer's
    // button keeps its default label.
    public BillingClient billingClient;
    public String monthlyPrice;
    /**
     * Returns null until onCreate has run.
     */
    public static AppController getInstance() {
        return instance;
    }


    public MainActivity.AppControllerCallback mainCallback;

    public void setMainCallback(MainActivity.AppControllerCallback callback) {
        this.mainCallback = callback;
    }

    public final void initDeferred() {
        // The premium offer's client. No purchase unlocks anything here: premium stickers stay locked.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            }
        }).build();
    }




    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so getInstance is non-null while they run.
        instance = this;

        // An empty builder replaces any earlier VM policy with one that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        Tracker.attach(this);

        AdsDispatcher.initAdsWithDefaults(getApplicationContext(),getString(R.string.store_app_name));

        new PermissionGrantedListener().start();

        FontManager.getInstance().init(this);

        initDeferred();

        // The app's server: the sticker shop reads from it, and the home screen waits for its
        // update status.
        AppState.connectionInfo = new ConnectionInfo(getString(R.string.server_url));
        new UpdateCheckTask(this).execute();

    }



}
