/*
 * Checks how banner and interstitial ads count toward the day's total and stop at
 * PlayerState.adLimit.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.utils.PlayerState;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.android.gms.ads.AdView;

public class AdsTest extends AppTest {

    /**
     * The day's ad count, read from the preferences file named by activity.todayKey(); it is 0
     * when nothing is stored.
     */
    int todaysCount() {
        return activity.getSharedPreferences(activity.todayKey(), 0).getInt("is_thift", 0);
    }

    @Test
    public void bannerCallbacksCountTheDayAndAtTheLimitTheBannerHidesAndNoInterstitialShows() {
        // The banner's first load already counted 1, and each click adds one, until the count
        // reaches the limit and the banner is hidden.
        TextView banner = (TextView) view(R.id.adView);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(1, todaysCount());
        for (int count = 2; count <= PlayerState.adLimit; count++) {
            banner.performClick();
            assertEquals(count, todaysCount());
        }
        assertEquals(View.GONE, banner.getVisibility());

        // Row 1 followed by next moves to index 2 without showing an interstitial, because the
        // limit has been reached.
        row(1).performClick();
        view(R.id.btn_next).performClick();
        assertEquals(2, PlayerState.currentIndex);
        assertFalse(activity.adShown);
    }

    @Test
    public void aBannerWithABadAdUnitIsDestroyedAndHidden() {
        // "banner" does not match the ad unit pattern, so loading it destroys and hides the view.
        AdView bad = new AdView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "banner").build());
        activity.loadAdIntoView(bad);
        assertEquals(View.GONE, bad.getVisibility());
    }

    @Test
    public void aTapToAnEvenRowShowsTheInterstitialWhichReloadsOnCloseAndCountsOnceAfterStopAndResume() {
        // Tapping row 1 shows no interstitial, but tapping row 2 does, and the ad stays unloaded
        // until its reload finishes.
        row(1).performClick();
        assertFalse(activity.adShown);
        row(2).performClick();
        assertTrue(activity.adShown);
        assertFalse(activity.interstitialAd.isLoaded());
        runUntil(() -> activity.interstitialAd.isLoaded());

        // Two stop-and-resume cycles leave the count at 2: the interstitial counted once, and
        // resuming adds nothing.
        row(2).findViewById(R.id.btn_row_play).performClick();
        controller.pause().stop().restart().start().resume();
        assertEquals(2, todaysCount());
        controller.pause().stop().restart().start().resume();
        assertEquals(2, todaysCount());
    }
}
