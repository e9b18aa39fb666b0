/*
 * Base class for the app's Robolectric tests. Each test gets a freshly launched activity and a map
 * from media data sources to asset names, and helper methods read views, list rows and the playing
 * asset. PlayerState is static and outlives the activity, so the @After step releases the player
 * and resets the index for the next test. row lays out the list before it looks up a holder, and
 * runUntil drives the main looper by hand.
 */
package com.belvefen.trebtickal.repo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.trebtickal.tebttickelal.utils.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Opens the app as Android does before each test. After it, what plays stops and the player's
 * shared state is as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<Activity> controller;
    yahia_main_art_root activity;
    Map<DataSource, String> assets;

    @Before
    public void openApp() {
        // The assets map turns a player's data source back into an asset file name for playing().
        assets = StartApp.giveMediaDurations(RuntimeEnvironment.getApplication().getAssets());
        controller = StartApp.launch();
        activity = (yahia_main_art_root) controller.get();
    }

    @After
    public void stopPlayback() {
        // Leaves mediaPlayer null, so a player from one test cannot carry into the next.
        PlayerState.stopPlayer();
        PlayerState.currentIndex = 0;
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    RecyclerView list() {
        return (RecyclerView) view(com.trebtickal.tebttickelal.R.id.recycler_view);
    }

    /** The latest of the app's alerts. */
    SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Every row of the list, as the screen shows it. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            rows.add(StartApp.row(list(), i));
        }
        return rows;
    }

    /** The list's row at position, laid out as the screen shows it. */
    View row(int position) {
        RecyclerView list = list();
        // RecyclerView creates holders only during layout, so a row just added or changed may have
        // no holder until the list is measured and laid out at its current size.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Only rows that fit on screen get holders, so a position off screen gives null here and
        // the call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The asset the player holds, or null without a player. */
    String playing() {
        // The shadow's data source is looked up in the assets map, for example giving "03bahr.ogg"
        // after row 2 is tapped.
        return PlayerState.mediaPlayer == null ? null : assets.get(shadowOf(PlayerState.mediaPlayer).getDataSource());
    }

    /**
     * Runs the main thread's due tasks until done holds. While a song plays, the app's progress
     * thread keeps posting to the main thread, so the main looper never idles then.
     */
    static void runUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass runs one queued task, or yields while the looper is idle, and after 50,000,000
        // passes it fails instead of spinning forever.
        for (long i = 0; !done.getAsBoolean(); i++) {
            if (i > 50_000_000L) {
                throw new AssertionError("timed out");
            }
            if (looper.isIdle()) {
                Thread.yield();
            } else {
                looper.runOneTask();
            }
        }
    }
}
