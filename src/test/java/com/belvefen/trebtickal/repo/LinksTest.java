/*
 * Checks where the top bar's menu, share and rate buttons and the bottom bar's link items lead, by
 * reading the intents the activity starts and the dialog it shows.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.trebtickal.tebttickelal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LinksTest extends AppTest {
    /**
     * Share only has to end its text with the store page, while rate and the bottom bar's about
     * item must open exactly this page.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.trebtickal.tebttickelal";
    static final String DEVELOPER_PAGE = "market://developer?id=belvefen";

    String opened() {
        // getNextStartedActivity removes and returns the oldest intent not yet read, so each check
        // consumes the intent its own tap started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Opens the top bar's menu and taps its item at position. */
    void menu(int position) {
        view(R.id.btn_menu).performClick();
        // The menu is a PopupWindow whose content is a ListView, and the latest popup is the one
        // just opened.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Runs the list's item click listener as a tap at that position would, without a view.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
    }

    @Test
    public void theTopBarOpensTermsAboutTheDeveloperPageSharesAndRates() {
        // Menu positions: 0 opens the terms page, 1 the about dialog, and 2 the developer page.
        menu(0);
        assertEquals(activity.getString(R.string.terms_url), opened());
        menu(1);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.about_content), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        menu(2);
        assertEquals(DEVELOPER_PAGE, opened());

        view(R.id.btn_share).performClick();
        // Share wraps its text intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));

        view(R.id.btn_rate).performClick();
        assertEquals(STORE_PAGE, opened());
    }

    @Test
    public void theBottomBarLinksOpenTheDeveloperPageAndTheStorePage() {
        BottomNavigationView bar = (BottomNavigationView) view(R.id.bottom_navigation);
        // Each item only starts an activity, so the intent is checked right after each selection.
        bar.setSelectedItemId(R.id.item_more_apps);
        assertEquals(DEVELOPER_PAGE, opened());
        bar.setSelectedItemId(R.id.item_about);
        assertEquals(STORE_PAGE, opened());
    }
}
