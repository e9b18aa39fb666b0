/*
 * Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads), which no
 * registry here serves. It shows no real ads and asks no server.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
