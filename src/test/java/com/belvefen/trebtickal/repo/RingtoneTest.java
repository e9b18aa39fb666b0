/*
 * Robolectric tests of a list row's options dialog and the ringtone work behind it: copying the
 * row's song into the Downloads folder, adding its MediaStore row, pointing a system sound setting
 * or a picked contact at the song, sharing it, and the permission and write-settings checks that
 * must pass first. Before each test a PhoneProvider is registered for the media authority, so the
 * app's MediaStore calls reach it and the tests can read its rows. Permissions and the
 * write-settings app op are set through Robolectric shadows before a button is pressed, because
 * the app checks them at the press. The activity and the row and dialog helpers come from AppTest.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.data.OptionsDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;

public class RingtoneTest extends AppTest {
    /**
     * Receives every MediaStore insert and delete the app makes; its rows list is what the tests
     * check.
     */
    PhoneProvider media;
    File folder;

    @Before
    public void givePhoneProviders() {
        // A new provider is registered for each test, so rows from one test never reach the next.
        media = Robolectric.setupContentProvider(PhoneProvider.class, "media");
        // The folder the app is expected to copy songs into, under the public Downloads directory.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "myRingtonFolder_akia/Audio");
    }

    void grant(String... permissions) {
        // Grants last for the rest of the test, so a test grants only what its case needs before
        // pressing a button.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The phone's answer to Settings.System.canWrite: no. */
    void refuseWriteSettings() {
        // Setting the op back to MODE_ALLOWED undoes this, as the reopening test does.
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Opens row 1's options and taps the dialog's button. */
    void option(int button) {
        // In these tests row 1's song is copied as 02fajr.ogg.
        row(1).findViewById(R.id.btn_row_options).performClick();
        // The latest dialog is the options dialog the click above just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void eachButtonCopiesTheSongAddsItsMediaRowAndPointsItsSettingAtIt() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The three arrays run in parallel: at i = 1, btnCallRing must set "notification_sound"
        // and mark the row is_notification.
        int[] buttons = {R.id.btDefRingtone, R.id.btnCallRing, R.id.btNotRingtone};
        String[] settings = {"ringtone", "notification_sound", "alarm_alert"};
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        for (int i = 0; i < 3; i++) {
            option(buttons[i]);
            File copy = new File(folder, "02fajr.ogg");
            // 8492 is the song's byte length, the same count the share test reads back through the
            // stream.
            assertEquals(8492, copy.length());
            // The count stays 1 across all three presses, so each press must leave a single row
            // for the copied path rather than add a second.
            assertEquals(1, media.rows.size());
            ContentValues row = media.rows.get(0);
            assertEquals(copy.getAbsolutePath(), row.getAsString("_data"));
            assertTrue(row.getAsBoolean(flags[i]));
            // The expected setting is the row's content URI: getContentUriForPath gives the
            // external audio URI for a path under external storage, else the internal one, and the
            // row's _id is appended to it.
            Uri inserted = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getAbsolutePath()), row.getAsLong("_id"));
            assertEquals(inserted.toString(), Settings.System.getString(activity.getContentResolver(), settings[i]));
            assertEquals(activity.getString(R.string.ringtone_done_title), dialog().getContentText());
        }
    }

    @Test
    public void withoutStoragePermissionItAsksAndWithoutWriteSettingsItOpensThatScreenSavingNothing() {
        // Nothing is granted yet, so this press must stop at the permission dialog and request.
        option(R.id.btDefRingtone);
        assertEquals(activity.getString(R.string.on_dailog_content), dialog().getContentText());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        refuseWriteSettings();
        // Clears earlier starts, so the next started activity is the one this press launches.
        shadowOf(activity).clearNextStartedActivities();
        option(R.id.btNotRingtone);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", screen.getAction());
        assertEquals(Uri.parse("package:com.trebtickal.tebttickelal"), screen.getData());
        // The copy, the media row and the alarm setting are all absent, so the write-settings
        // check must run before any of them.
        assertFalse(new File(folder, "02fajr.ogg").exists());
        assertTrue(media.rows.isEmpty());
        assertNull(Settings.System.getString(activity.getContentResolver(), "alarm_alert"));
    }

    @Test
    public void shareOpensAChooserWithTheCopiedSongAsAReadableStream() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.share", "Share"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "audio/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.share", "Share"), filter);
        // as on a phone, Download lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().getParentFile().toPath());
        option(R.id.btShareRing);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent carries the
        // song's URI in EXTRA_STREAM.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Without the read grant the receiving app could not open the stream.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver shows the URI leads to the full copy.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(8492, in.readAllBytes().length);
        }
    }

    /** A MediaStore that takes no new row, as newer phones do for a raw file path. */
    public static class RefusingMediaStore extends PhoneProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // ContentResolver.insert returns this null to the app, which must then show its error
            // and change no setting.
            return null;
        }
    }

    @Test
    public void whenMediaStoreRefusesTheRowAnErrorShowsAndNoSettingChanges() {
        // This registration replaces the @Before provider for the media authority for the rest of
        // this test.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        option(R.id.btDefRingtone);
        assertEquals("err", dialog().getTitleText());
        assertNull(Settings.System.getString(activity.getContentResolver(), "ringtone"));
    }

    @Test
    public void withoutContactPermissionsItAsksElseAPickedContactGetsTheSongAndTheDialogNamesIt() throws Exception {
        // Storage permissions are granted but the contact ones are not, so the contact button must
        // first ask for them.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        option(R.id.btnContactList);
        assertEquals(activity.getString(R.string.permission_content), dialog().getContentText());
        // Only the confirm tap sends the request for both contact permissions.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Activity.requestPermissions starts the permission request for a result, so it shows up
        // as a started activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The app's contact update reaches this provider; the URI returned by the insert below
        // serves as the picked contact.
        PhoneProvider contacts = Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        ContentValues sara = new ContentValues();
        sara.put(ContactsContract.Contacts.LOOKUP_KEY, "sara-key");
        sara.put(ContactsContract.Contacts.DISPLAY_NAME, "Sara");
        Uri contact = contacts.insert(ContactsContract.Contacts.CONTENT_URI, sara);

        option(R.id.btnContactList);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // Handing the pick result back starts the copy and the contact update, and the dialog then
        // names Sara.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        File copy = new File(folder, "02fajr.ogg");
        assertEquals(8492, copy.length());
        // Row 0 is Sara's row, and its custom_ringtone is the copy's file URI, not the media
        // content URI the settings test expects.
        assertEquals(Uri.fromFile(copy).toString(), contacts.rows.get(0).getAsString("custom_ringtone"));
        assertTrue(dialog().getContentText().endsWith("Sara"));
    }

    @Test
    public void aGrantedPermissionReopensTheOptionsOrOpensTheWriteSettingsScreen() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        refuseWriteSettings();
        // Request code 1 with result 0, which is PERMISSION_GRANTED; while writing settings is
        // refused, a grant must open that settings screen.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // With the op allowed, Settings.System.canWrite is true again, so the next grant can
        // reopen the options instead.
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Opening and dismissing row 3's options makes row 3 the row the grant below reopens; its
        // copy, 04layl.ogg, shows which row was used.
        row(3).findViewById(R.id.btn_row_options).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Dialog reopened = ShadowDialog.getLatestDialog();
        // It must be a new OptionsDialog that is showing, not the dismissed one.
        assertTrue(reopened instanceof OptionsDialog && reopened != first && reopened.isShowing());
        reopened.findViewById(R.id.btDefRingtone).performClick();
        assertTrue(new File(folder, "04layl.ogg").exists());
    }

    @Test
    public void deletingFromMediaStoreDropsTheFilesRowAndTellsWhetherTheFileIsGone() throws Exception {
        // The file is not created yet, so after the delete it is surely gone.
        File file = new File(activity.getFilesDir(), "song.ogg");
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        media.insert(Uri.parse("content://media/external/file"), row);
        // The method drops the media row and returns true here because no file exists at the path.
        assertTrue(yahia_main_art_root.deleteFileFromMediaStore(activity, file));
        assertTrue(media.rows.isEmpty());

        assertTrue(file.createNewFile());
        media.insert(Uri.parse("content://media/external/file"), row);
        // Now the file exists: the row is still dropped, but the result is false because the file
        // stays on disk.
        assertFalse(yahia_main_art_root.deleteFileFromMediaStore(activity, file));
        assertTrue(media.rows.isEmpty());
    }
}
