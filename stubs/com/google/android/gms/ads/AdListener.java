/*
 * Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads), which no
 * registry here serves. It shows no real ads and asks no server. Names as the app calls them:
 * Q() the ad loaded, n() the ad was tapped, W() the ad opened (an interstitial shows),
 * D() the ad closed.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void Q() {
    }

    public void n() {
    }

    public void W() {
    }

    public void D() {
    }
}
