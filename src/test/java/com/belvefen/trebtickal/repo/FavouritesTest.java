/*
 * Checks saving and removing songs: the saved_songs rows, the alert shown, the row labels, how a
 * saved row looks after a new launch, and the bottom bar's saved filter.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.data.DatabaseHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FavouritesTest extends AppTest {

    String savedRows() {
        // Read through queryToJson, so every value comes back as a string.
        return new DatabaseHelper(activity).queryToJson("select id, song_name from saved_songs", "test");
    }

    void navigate(int item) {
        ((BottomNavigationView) view(R.id.bottom_navigation)).setSelectedItemId(item);
        // Switching items posts work to the main looper, so the looper is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSongSavedBehindTheAdRowKeepsOneRowAndStaysMarkedWhenTheAppOpensAgain() {
        // Row 5 comes after the ad at row 4, so it holds the fifth song, whose id is 4 because ids
        // count asset order from 0. Exactly one table row is written.
        row(5).findViewById(R.id.btn_row_save).performClick();
        assertEquals("[{\"id\":\"4\",\"song_name\":\"4\"}]", savedRows());
        assertEquals(activity.getString(R.string.dayest_alert_item_hid), dialog().getContentText());
        // The row differs from an unsaved one only in the save button's label.
        assertEquals("05qamar.ogg 00:07 تشغيل إزالة نغمة", StartApp.row(list(), 5));

        // After a new launch the same row still shows as saved.
        activity = (yahia_main_art_root) StartApp.launch().get();
        assertEquals("05qamar.ogg 00:07 تشغيل إزالة نغمة", StartApp.row(list(), 5));
    }

    @Test
    public void removingASavedSongDeletesItsRow() {
        // Two taps save and then remove the song, which empties the table and gives the row back
        // its unsaved label.
        row(1).findViewById(R.id.btn_row_save).performClick();
        row(1).findViewById(R.id.btn_row_save).performClick();
        assertEquals("[]", savedRows());
        assertEquals(activity.getString(R.string.dayest_alert_no), dialog().getContentText());
        assertEquals("02fajr.ogg 00:04 تشغيل حفظ نغمة", StartApp.row(list(), 1));
    }

    @Test
    public void savedShowsOnlySavedSongsOrTheNothingSavedAlertAndHomeGivesAllBack() {
        navigate(R.id.nav_saved);
        // With nothing saved, the filter shows the alert and keeps all six rows, the ad row
        // included.
        assertEquals(activity.getString(R.string.alert_content_nohave_file_saved), dialog().getContentText());
        assertEquals(6, list().getAdapter().getItemCount());

        row(1).findViewById(R.id.btn_row_save).performClick();
        row(5).findViewById(R.id.btn_row_save).performClick();
        navigate(R.id.nav_saved);
        // The saved view lists only the two saved songs, with no ad row.
        assertEquals(Arrays.asList("02fajr.ogg 00:04 تشغيل إزالة نغمة", "05qamar.ogg 00:07 تشغيل إزالة نغمة"), rows());

        // Going home again shows all six rows, and each keeps its own saved or unsaved label.
        navigate(R.id.nav_home);
        List<String> rows = rows();
        assertEquals(6, rows.size());
        assertEquals("02fajr.ogg 00:04 تشغيل إزالة نغمة", rows.get(1));
        assertEquals("03bahr.ogg 00:05 تشغيل حفظ نغمة", rows.get(2));
        assertEquals("05qamar.ogg 00:07 تشغيل إزالة نغمة", rows.get(5));
    }
}
