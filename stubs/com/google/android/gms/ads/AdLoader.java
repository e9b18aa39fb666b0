/*
 * Stand-in for the Google Mobile Ads library's AdLoader (not served here). Names as the app calls
 * them: Builder.e(listener) takes the native ad listener, Builder.a() builds the loader, a() tells
 * whether it is still loading. loadAds(request, count) hands the listener count blank native ads,
 * one by one, later on the main looper; the loader stops loading before the last one arrives.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.k;

public class AdLoader {
    private final k.a listener;
    private boolean loading;

    private AdLoader(k.a listener) {
        this.listener = listener;
    }

    public void loadAds(AdRequest request, final int count) {
        loading = true;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= count; i++) {
            final boolean last = i == count;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (last) {
                        loading = false;
                    }
                    listener.y(new k());
                }
            });
        }
    }

    public boolean a() {
        return loading;
    }

    public static class Builder {
        private k.a listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder e(k.a listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader a() {
            return new AdLoader(listener);
        }
    }
}
