/*
 * Stand-in for the Google Mobile Ads library's native ad (not served here): a blank placeholder
 * that the list shows as an ad row. Its listener hears onUnifiedNativeAdLoaded(ad) for each native
 * ad loaded.
 */
package com.google.android.gms.ads.formats;

/**
 * Concrete and empty here, while the real class is abstract.
 */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
