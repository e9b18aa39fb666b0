/*
 * Stand-in for the Google Mobile Ads library's banner (not served here): a plain placeholder
 * marked as an ad. Its ad unit id comes from the layout attribute ads:adUnitId. loadAd(request)
 * succeeds later on the main looper: the banner shows and its listener hears onAdLoaded(); a tap
 * on the loaded banner calls onAdClicked(). destroy() ends the banner: it loads and shows no more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private final String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only adUnitId is read from the layout here; the real AdView also reads the adSize
        // attribute, which this stub ignores.
        int id = attrs.getAttributeResourceValue(RES_AUTO, "adUnitId", 0);
        adUnitId = id != 0 ? context.getString(id) : attrs.getAttributeValue(RES_AUTO, "adUnitId");
        setGravity(Gravity.CENTER);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                setText("Ad");
                setBackgroundColor(Color.rgb(255, 236, 179));
                setTextColor(Color.BLACK);
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && !destroyed) {
            listener.onAdClicked();
        }
        return handled;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        setText("");
        setBackgroundColor(Color.TRANSPARENT);
    }
}
