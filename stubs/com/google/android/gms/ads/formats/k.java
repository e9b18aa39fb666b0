/*
 * Stand-in for the Google Mobile Ads library's native ad (not served here): a blank placeholder
 * that the list shows as an ad row. Its listener a hears y(ad) for each native ad loaded.
 */
package com.google.android.gms.ads.formats;

public class k {
    public interface a {
        void y(k ad);
    }
}
