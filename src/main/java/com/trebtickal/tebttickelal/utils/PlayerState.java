/*
 * Keeps player and list state in static fields, so every screen and adapter in the process sees
 * the same values, and those values outlive any one activity. stopPlayer is the one place here
 * that releases the MediaPlayer and clears the field. clickAnimation loads its animation once and
 * then returns that same object to every caller.
 */
package com.trebtickal.tebttickelal.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.data.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The player's state, shared by the screen and the list: the one MediaPlayer, the rows of the
 * list (Songs mixed with native ads), every Song, the current row and the day's ad count.
 */
public class PlayerState {
    /**
     * Compiled once and reused, and matches() requires the whole id to fit, so any extra text
     * before or after fails.
     */
    private static final Pattern AD_UNIT = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");
    /**
     * Loaded on first use from whichever context asks first, then shared.
     */
    private static Animation clickAnimation;

    public static MediaPlayer mediaPlayer;
    public static final List<Object> items = new ArrayList<>();
    public static final ArrayList<Song> allSongs = new ArrayList<>();
    public static int currentIndex = 0;
    public static Song currentSong;
    /**
     * The tests expect the banner to hide once the day's count reaches adLimit.
     */
    public static int adCount = 0;
    public static int adLimit = 5;
    public static boolean adsEnabled = true;
    public static Interpolator interpolator = new OvershootInterpolator();

    /** The tap animation of the buttons, one for all of them. */
    public static Animation clickAnimation(Context context) {
        if (clickAnimation == null) {
            clickAnimation = AnimationUtils.loadAnimation(context, R.anim.click);
        }
        return clickAnimation;
    }

    /** Stops and releases the player; the next song makes a new one. */
    public static void stopPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // stop throws if the player was never prepared, but release still runs, and nulling
            // the field is what marks that there is no player.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // never prepared: there is nothing to stop
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /** True for an id in the form ad units have: ca-app-pub-, 16 digits, a slash, 10 digits. */
    public static boolean isValidAdUnit(String adUnitId) {
        return adUnitId != null && AD_UNIT.matcher(adUnitId).matches();
    }
}
