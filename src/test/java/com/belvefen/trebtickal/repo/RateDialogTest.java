/*
 * Checks the rate dialog: there is none on the first launch, then one appears at a launch two days
 * later. Cancel, yes and no each reach their own toast, and yes also opens the store.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rate dialog's stand-in reads System.currentTimeMillis: instrumented, it reads Robolectric's clock. */
@Config(instrumentedPackages = "com.kobakei.ratethisapp")
public class RateDialogTest extends AppTest {

    /** Opens the app again, two days on, and gives the rate dialog it shows. */
    AlertDialog reopen() {
        // Each call moves the clock forward two more days before launching, so every reopen is
        // past the wait.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        activity = (yahia_main_art_root) StartApp.launch().get();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterTwoDaysAndLaunchesTheDialogShowsUntilAnsweredAndCancelAndYesReachTheToasts() {
        assertNull(ShadowDialog.getLatestDialog());
        AlertDialog dialog = reopen();
        // Cancel gives no answer, so the dialog appears again on the next reopen.
        dialog.cancel();
        // The toast is posted, so the looper is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel event", ShadowToast.getTextOfLatestToast());

        dialog = reopen();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yes event", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.trebtickal.tebttickelal", shadowOf(activity).getNextStartedActivity().getDataString());
        // After yes, reopening shows no new dialog, so the latest dialog is still the answered
        // one.
        assertSame(dialog, reopen());
    }

    @Test
    public void noReachesItsToast() {
        // No also answers the dialog and shows its own toast.
        reopen().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No event", ShadowToast.getTextOfLatestToast());
    }
}
