/*
 * Stand-in for the Google Mobile Ads library's InterstitialAd (not served here). Names as the app
 * calls them: g(id) sets the ad unit id, b() reads it, c() tells whether an ad is loaded, j()
 * shows it. loadAd succeeds later on the main looper (Q()); j() opens the loaded ad (W()) and
 * closes it again on the main looper (D()); a shown ad must be loaded anew.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void g(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String b() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.Q();
            }
        });
    }

    public boolean c() {
        return loaded;
    }

    public void j() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.W();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.D();
            }
        });
    }
}
