/*
 * Runs the main screen of an audio app whose tracks are bundled in the media_file assets folder.
 * loadSongs turns those files into Song objects in the shared PlayerState lists, native ads are
 * later spliced into PlayerState.items, and playSong plays an item through the shared
 * PlayerState.mediaPlayer while a background loop in run() reports progress to the seek bar. Saved
 * songs go to a local database keyed by each song's position in PlayerState.allSongs, and
 * loadSavedSongs and restoreSongs bring them back. A track can also be copied to shared storage
 * and then set as the default ringtone, notification or alarm sound, set as one contact's
 * ringtone, or shared. Banner and interstitial ads are limited by a per-day count kept in
 * preferences named after the current date.
 */
package com.belvefen.trebtickal.repo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kobakei.ratethisapp.RateThisApp;
import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.adapter.SongAdapter;
import com.trebtickal.tebttickelal.data.DatabaseHelper;
import com.trebtickal.tebttickelal.data.OptionsDialog;
import com.trebtickal.tebttickelal.data.Song;
import com.trebtickal.tebttickelal.utils.PlayerState;
import com.trebtickal.tebttickelal.utils.SongActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handed to SongAdapter as its SongActionListener, so onSongClicked, onSaveSong, onRemoveSong,
 * onRingtoneOptions and onStopSong are the entry points from the list. As a Runnable, the activity
 * itself is the body of the progress thread that playSong starts after each start of playback.
 */
public class yahia_main_art_root extends AppCompatActivity
        implements SongActionListener, Runnable {
    TextView titleText;
    TextView elapsedText;
    private TextView durationText;
    TextView artistText;
    TextView albumText;
    SeekBar seekBar;
    ImageView prevButton;
    ImageView nextButton;
    ImageView playPauseButton;
    TextView nameText;

    DatabaseHelper dbHelper;

    ImageView repeatButton;
    ImageView rateButton;

    /**
     * paused is set when the play button pauses playback. interstitialAllowed gates
     * maybeShowInterstitial: next, previous and a list tap with play set it, among others, while a
     * track ending on its own, reaching the daily ad limit and a shown interstitial clear it.
     */
    boolean paused, interstitialAllowed;
    String songTitle;
    AlphaAnimation fadeInAnimation, fadeOutAnimation;
    PhoneStateListener phoneListener;
    SongAdapter adapter;
    /**
     * Keyed by list position; the recycler view's click listener toggles the entry for
     * PlayerState.currentIndex.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Read only by the phone-state listener: when a call ends, the current item is replayed only
     * if this is true.
     */
    boolean resumeOnCallEnd;


    AdRequest adRequest = null;
    private AdView adView;
    private AdLoader adLoader;
    InterstitialAd interstitialAd;
    private BottomNavigationView bottomNav;
    ImageButton menuButton, shareButton;


    boolean playing = false;
    int currentIndex = 0;
    /**
     * Request code for the runtime permission requests made in this class.
     */
    int permissionRequestCode = 1;
    /**
     * Request code for the contact picker started from the ringtone dialog; onActivityResult
     * copies the selected song and assigns it to the picked contact.
     */
    int contactPickCode = 2;
    RecyclerView recyclerView;
    boolean repeatEnabled = false;
    /**
     * Native ads collected for the current load; insertAds splices them into PlayerState.items.
     */
    private List<UnifiedNativeAd> adItems = new ArrayList<>();
    private Handler uiHandler = new Handler();
    private Handler timerHandler = new Handler();
    private boolean adsLoading = false;
    private boolean adsRequested = false;
    private OptionsDialog ringtoneDialog;
    private Button defaultButton;
    private Button notificationButton;
    private Button alarmButton;
    private Button cancelButton;
    private Button contactButton;
    private Button shareOptionButton;
    /**
     * Session id of the shared player, refreshed after each successful start in playSong.
     */
    int audioSessionId = 0;
    double lastPosition = 0;

    String appTag = "generalapp";
    int repeatCount = 0;
    /**
     * adShown, resumedFlag and stoppedFlag let onResume count an interstitial once the user has
     * left the activity for it and come back; firstLaunch makes onResume return early until
     * onCreate has finished.
     */
    boolean adShown = false;
    boolean resumedFlag = false;
    boolean stoppedFlag = false;
    boolean firstLaunch = true;
    /**
     * Item position chosen for ringtone actions; onRequestPermissionsResult and onActivityResult
     * read it after the user returns from a permission prompt or the contact picker.
     */
    int selectedIndex = 0;

    /**
     * Runs on the thread from startSongInfoThread, so UI work is posted to the main looper.
     */
    private Runnable updateUiRunnable = new Runnable() {
        @Override
        public void run() {
            if ((Looper.myLooper() != Looper.getMainLooper())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSongInfo();
                    }
                });
            } else {
                updateSongInfo();
            }
        }
    };
    BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            return false;
        }
    };


    /**
     * Stops the shared player before finishAffinity closes every activity in the task; the
     * finish() that follows targets this activity, which is already finishing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        PlayerState.stopPlayer();
        finishAffinity();
        finish();
    }

    /**
     * Asks only for write access to shared storage, which the ringtone copy into the Downloads
     * folder needs; the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    private void loadBanner(AdView view) {
        loadAdIntoView(view);
    }

    /**
     * Builds a new bottom-anchored OptionsDialog on each call and binds its buttons to the song at
     * index: four buttons route to saveRingtone with exactly one flag set, the contact button runs
     * a permission chain before opening the contact picker, and cancel dismisses the dialog.
     */
    private void showRingtoneDialog(final int index) {

        this.ringtoneDialog = new OptionsDialog(this, 0, 0, R.layout.ringtoneselect, R.style.DialogStyle, Gravity.BOTTOM, R.style.DialogAnimation);

        this.defaultButton = this.ringtoneDialog.findViewById(R.id.btDefRingtone);
        this.notificationButton = this.ringtoneDialog.findViewById(R.id.btnCallRing);
        this.alarmButton = this.ringtoneDialog.findViewById(R.id.btNotRingtone);
        this.cancelButton = this.ringtoneDialog.findViewById(R.id.cancelBtn);
        this.contactButton = this.ringtoneDialog.findViewById(R.id.btnContactList);
        this.shareOptionButton = this.ringtoneDialog.findViewById(R.id.btShareRing);

        this.defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag order is ringtone, notification, alarm, share; this button sets the default
                // phone ringtone.
                yahia_main_art_root.this.saveRingtone(index, true, false, false, false);
            }
        });

        this.notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yahia_main_art_root.this.saveRingtone(index, false, true, false, false);
            }
        });
        this.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPermissions(false) only checks; the alert's confirm button then requests
                // whatever storage or contact permission is still missing.
                if (!yahia_main_art_root.this.checkPermissions(false)) {
                    yahia_main_art_root.this.showAlert("يرجى منح  الصلاحيه", yahia_main_art_root.this.getString(R.string.permission_content), true);
                    return;
                }
                PlayerState.clickAnimation(yahia_main_art_root.this).setInterpolator(PlayerState.interpolator);
                v.startAnimation(PlayerState.clickAnimation(yahia_main_art_root.this));
                Intent i;
                // From Android 6 on, each missing piece stops the chain here: storage permission
                // first, then the system write-settings screen, and only with both does the picker
                // open, so the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!yahia_main_art_root.this.checkWriteStoragePermission()) {
                        yahia_main_art_root.this.requestStoragePermission();
                    } else if (!Settings.System.canWrite(yahia_main_art_root.this.getBaseContext())) {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:" + yahia_main_art_root.this.getBaseContext().getPackageName()));
                        yahia_main_art_root.this.startActivity(intent);
                    } else {
                        // The picked contact comes back in onActivityResult, which uses
                        // selectedIndex as set by onRingtoneOptions to know which song to copy.
                        i = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                        yahia_main_art_root.this.startActivityForResult(i, yahia_main_art_root.this.contactPickCode);
                    }
                } else {
                    i = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                    yahia_main_art_root.this.startActivityForResult(i, yahia_main_art_root.this.contactPickCode);
                }
            }
        });
        this.alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yahia_main_art_root.this.saveRingtone(index, false, false, true, false);
            }
        });
        this.shareOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yahia_main_art_root.this.saveRingtone(index, false, false, false, true);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yahia_main_art_root.this.ringtoneDialog.dismiss();
            }
        });

        this.ringtoneDialog.show();
    }

    /**
     * Returns true only when storage read/write and contact read/write are all granted. With
     * something missing and requestPermissionOnFail false it returns false without prompting;
     * otherwise it requests just the missing ones and returns false, and the answer arrives later
     * in onRequestPermissionsResult.
     */
    private boolean checkPermissions(boolean requestPermissionOnFail) {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        List<String> permissions = new ArrayList<>();
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeContactPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (permissions.isEmpty() || !requestPermissionOnFail) {
            return permissions.isEmpty();
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), this.permissionRequestCode);
        return false;
    }

    // shows the interstitial only after a user-triggered change of song
    private void maybeShowInterstitial() {
        // All three must hold: a usable ad unit, an ad already loaded, and a user-triggered
        // change; isLoaded stays false until the reload started in onAdClosed completes.
        if (PlayerState.isValidAdUnit(interstitialAd.getAdUnitId()) && interstitialAd.isLoaded() && interstitialAllowed) {
            interstitialAd.show();
            adShown = true;

            // Cleared so another interstitial waits for the next user action that sets the flag
            // again.
            interstitialAllowed = false;
        }
    }

    /**
     * Each menu id opens its own destination: the terms address in a view intent, the about text
     * in an AlertDialog, and the developer's store listing, tried first through the store app's
     * market scheme and then through a web address when no activity handles that scheme.
     */
    private void showPopupMenu() {

        PopupMenu popup = new PopupMenu(this, menuButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_terms) {
                    try {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(yahia_main_art_root.this.getString(R.string.terms_url))));
                    } catch (ActivityNotFoundException e) {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(yahia_main_art_root.this.getString(R.string.terms_url))));
                    }
                }
                if (item.getItemId() == R.id.item_about) {
                    yahia_main_art_root.this.showMessageDialog(yahia_main_art_root.this, yahia_main_art_root.this.getString(R.string.about_content), yahia_main_art_root.this.getString(R.string.about_content));
                }
                if (item.getItemId() == R.id.item_more_apps) {
                    try {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=" + yahia_main_art_root.this.getString(R.string.developer_id))));
                    } catch (ActivityNotFoundException e2) {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + yahia_main_art_root.this.getString(R.string.developer_id))));
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Does nothing when PlayerState.adsEnabled is false. Otherwise it empties adItems and builds a
     * loader for the native ad unit on the UI thread; the ad count comes from
     * PlayerState.allSongs, so allSongs must be filled before this is called, as loadSongs and
     * restoreSongs do.
     */
    private void loadNativeAds() {
        if (!PlayerState.adsEnabled) {
            return;
        }
        try {
            adItems.clear();
            yahia_main_art_root.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLoader.Builder builder = new AdLoader.Builder(yahia_main_art_root.this.getBaseContext(), yahia_main_art_root.this.getString(R.string.advance_native));
                    yahia_main_art_root.this.adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // Ads arrive one callback at a time; insertAds waits until the loader
                            // has stopped loading, so earlier ads of a batch are only collected
                            // here.
                            adItems.add(ad);
                            if (!adLoader.isLoading()) {
                                insertAds();
                            }
                        }
                    }).build();

                    // one ad per five songs, at most five
                    yahia_main_art_root.this.adLoader.loadAds(new AdRequest.Builder().build(),
                            PlayerState.allSongs.size() / 5 < 5 ? (PlayerState.allSongs.size() / 5) + 1 : 5);


                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Shows the title from songTitle and switches the button to the pause icon; it touches views,
     * so it must run on the main thread.
     */
    private void updateSongInfo() {
        nameText.setText(songTitle);
        playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Places the collected ads into PlayerState.items at position 4 and then every 10 positions,
     * each only while the position is below the list's current size, which grows by one with each
     * insert. With 20 songs and 3 ads, ads land at 4 and 14; the size is then 22, so 24 and any
     * later ad are skipped. The adapter is refreshed once at the end.
     */
    private void insertAds() {
        try {
            if (adItems.size() <= 0) {
                return;
            }

            int adPosition = 4;

            for (UnifiedNativeAd ad : adItems) {

                if (adPosition < PlayerState.items.size()) {
                    PlayerState.items.add(adPosition, ad);
                    adPosition = adPosition + 10;
                }

                Log.e("ads_inserted", "index=" + adPosition + " ");
            }


            adapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * Marks as playing every song row whose file name matches, ignoring case, the one at position,
     * and clears the mark on all others; with play false every mark is cleared. position must
     * point at a Song, because the comparison casts it. It starts by re-reading the daily ad
     * counter.
     */
    private void updateSelection(int position, boolean play) {
        loadAdCounter();

        for (int i = 0; i < PlayerState.items.size(); i++) {
            // Ad rows are skipped because they are not Song objects and carry no playing mark.
            if (!isAudioItem(i)) continue;
            if (((Song) PlayerState.items.get(i)).getFileName().equalsIgnoreCase(((Song) PlayerState.items.get(position)).getFileName())
                    && play) {
                ((Song) PlayerState.items.get(i)).setPlaying(true);

            } else {
                ((Song) PlayerState.items.get(i)).setPlaying(false);

            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the external media store rows whose _data column equals the file's absolute path,
     * repeats the delete once if the file is still on disk, and returns true when the file is gone
     * afterwards. It does not delete the file itself, so a file the store leaves in place makes it
     * return false.
     */
    public static boolean deleteFileFromMediaStore(final Context context, final File file) {
        final String[] where = new String[]{file.getAbsolutePath()};
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, "_data=?", where);
        boolean result = file.exists();
        if (result) {
            Log.e("yes_file_del=", file.getPath());

            contentResolver.delete(filesUri, "_data=?", where);
            result = file.exists();

        }
        return !result;
    }


    /**
     * Wraps the path in a content URI from FileProvider under the package name plus
     * ".fileprovider", which must match a provider declared for the app, and grants the receiver
     * read access. When no app can receive an audio share, nothing happens.
     */
    private void shareFile(String file) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(file)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("audio/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "مشاركه الملف"));
        }
    }

    /**
     * Rebuilds PlayerState.allSongs from every file in the media_file assets folder, reading each
     * duration with MediaMetadataRetriever; a file of 185000 ms becomes a Song of 185 seconds.
     * Each Song's id is its position in allSongs, the value onSaveSong stores and restoreSongs
     * uses as an index. An IOException ends the scan quietly, leaving PlayerState.items as it was.
     */
    public ArrayList<Song> loadSongs() {
        startFadeIn();
        PlayerState.allSongs.clear();
        try {
            String[] list = getAssets().list("media_file");
            if (list.length > 0) {

                int count = 0;
                for (String file_name : list) {
                    // Assets are read through a descriptor into the packaged file, so the start
                    // offset and length select this entry's bytes.
                    AssetFileDescriptor fis = getAssets().openFd("media_file/" + file_name);
                    long startOffset = fis.getStartOffset();
                    long size = fis.getLength();
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(fis.getFileDescriptor(), startOffset, size);
                    String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    int duration = Integer.parseInt(durationStr);
                    Log.e("media_dur=", duration + "");
                    mediaMetadataRetriever.release();
                    fis.close();

                    PlayerState.allSongs.add(
                            new Song(count,
                                    R.drawable.ic_song,
                                    file_name,
                                    getString(R.string.app_name),
                                    duration / 1000
                            ));
                    count++;
                    Log.e("file_name", file_name);
                }

                if (PlayerState.allSongs.size() > 0) {
                    PlayerState.items.clear();
                    this.loadNativeAds();

                }
                // Refilled after loadNativeAds has been called: that call only starts an
                // asynchronous load whose callbacks run on the main thread after this method
                // returns, so insertAds finds the songs already in place.
                PlayerState.items.clear();
                PlayerState.items.addAll(PlayerState.allSongs);
            }


        } catch (IOException ea) {

        }


        adapter.notifyDataSetChanged(); // tell the adapter to update the listview
        startFadeOut();
        return PlayerState.allSongs;
    }

    /**
     * Order matters in places: loadAdCounter runs before adView and adapter exist, so its calls
     * into loadAdIntoView and updateAdCounter skip the view and adapter work; the banner listener
     * is set before the banner loads; and the adapter is created before loadSongs and
     * loadSavedSongs fill PlayerState.items and notify it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        bottomNav = findViewById(R.id.bottom_navigation);
        repeatButton = findViewById(R.id.btn_repeat);
        rateButton = findViewById(R.id.btn_rate);
        loadAdCounter();
        menuButton = findViewById(R.id.btn_menu);
        shareButton = findViewById(R.id.btn_share);

        // Opens this app's store page, built from the package name.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + yahia_main_art_root.this.getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + yahia_main_art_root.this.getApplicationContext().getPackageName())));
                }
            }
        });
        // Toggles repeatEnabled, which the completion listener in playSong reads; the button
        // background shows the state.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yahia_main_art_root.this.repeatEnabled) {
                    yahia_main_art_root.this.repeatEnabled = false;
                    yahia_main_art_root.this.repeatButton.setBackgroundResource(R.color.repeat_off);
                    return;
                }
                yahia_main_art_root.this.repeatEnabled = true;
                yahia_main_art_root.this.repeatButton.setBackgroundResource(R.drawable.repeat_on);
            }
        });
        // Returning false keeps the view from marking the tapped item itself, which is why each
        // branch checks its item by hand. Home reloads every asset song and then only marks the
        // saved ones; Saved narrows the list to the saved songs.
        this.bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.nav_home) {
                    yahia_main_art_root.this.bottomNav.getMenu().getItem(0).setChecked(true);
                    yahia_main_art_root.this.loadSongs();
                    yahia_main_art_root.this.loadSavedSongs(false);
                }
                if (item.getItemId() == R.id.nav_saved) {
                    yahia_main_art_root.this.bottomNav.getMenu().getItem(1).setChecked(true);
                    yahia_main_art_root.this.loadSavedSongs(true);
                }
                // The last two branches reuse popup-menu ids: one opens the developer listing, the
                // other this app's store page.
                if (item.getItemId() == R.id.item_more_apps) {
                    yahia_main_art_root.this.bottomNav.getMenu().getItem(2).setChecked(true);
                    try {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=" + yahia_main_art_root.this.getString(R.string.developer_id))));
                    } catch (ActivityNotFoundException e) {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + yahia_main_art_root.this.getString(R.string.developer_id))));
                    }
                }
                if (item.getItemId() == R.id.item_about) {
                    yahia_main_art_root.this.bottomNav.getMenu().getItem(3).setChecked(true);
                    try {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + yahia_main_art_root.this.getApplicationContext().getPackageName())));
                    } catch (ActivityNotFoundException e2) {
                        yahia_main_art_root.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + yahia_main_art_root.this.getApplicationContext().getPackageName())));
                    }
                }
                return false;
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yahia_main_art_root.this.showPopupMenu();
            }
        });
        // Shares plain text made of the about string followed by this app's store address.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerState.clickAnimation(yahia_main_art_root.this).setInterpolator(PlayerState.interpolator);
                v.startAnimation(PlayerState.clickAnimation(yahia_main_art_root.this));
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", yahia_main_art_root.this.getString(R.string.about_content));
                shareIntent.putExtra("android.intent.extra.TEXT", yahia_main_art_root.this.getString(R.string.about_content) + "  https://play.google.com/store/apps/details?id=" + yahia_main_art_root.this.getApplicationContext().getPackageName());
                yahia_main_art_root.this.startActivity(Intent.createChooser(shareIntent, "مشاركه عبر"));
            }
        });
        try {
            // Ringing and an answered call both stop the current item; a return to idle replays it
            // from the start only when resumeOnCallEnd is set.
            this.phoneListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            onStopSong(PlayerState.currentIndex);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            onStopSong(PlayerState.currentIndex);
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (resumeOnCallEnd) {
                                playSong(PlayerState.currentIndex);
                            }
                            break;

                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

            // The listener stays registered until onDestroy passes LISTEN_NONE for it; any
            // exception here is swallowed so the rest of onCreate still runs.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }


        initDialogs();

        adView = findViewById(R.id.adView);

        dbHelper = new DatabaseHelper(this);

        seekBar = findViewById(R.id.seekBar);

        // Both a loaded banner and a click on it count toward today's ad total, which may then
        // hide the banner through loadAdCounter.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                incrementAdCounter();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                incrementAdCounter();
            }
        });

        loadBanner(this.adView);

        // Progress is kept in whole seconds, so a drag to 42 seeks to 42000 ms; only user drags
        // seek, because run() also moves the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                MediaPlayer player = PlayerState.mediaPlayer;
                if (player != null && fromUser) {
                    try {
                        player.seekTo(p * 1000);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });

        playPauseButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_prev);

        nextButton = findViewById(R.id.btn_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAllowed = true;
                PlayerState.clickAnimation(yahia_main_art_root.this).setInterpolator(PlayerState.interpolator);
                v.startAnimation(PlayerState.clickAnimation(yahia_main_art_root.this));
                // Wraps to 0 after the last position. With 12 items, current 3 and an ad at 4, the
                // first pick 4 is an ad, so 5 is used; a second step past the end also wraps to 0.
                int index = ((PlayerState.currentIndex + 1) <= (PlayerState.items.size() - 1)) ? PlayerState.currentIndex + 1 : 0;
                // skip over a native ad item
                if (PlayerState.items.get(index) instanceof UnifiedNativeAd) {
                    index = ((PlayerState.currentIndex + 2) <= (PlayerState.items.size() - 1)) ? PlayerState.currentIndex + 2 : 0;
                }
                PlayerState.currentSong = (Song) PlayerState.items.get(index);
                playSong(index);
                PlayerState.currentIndex = index;
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAllowed = true;
                PlayerState.clickAnimation(yahia_main_art_root.this).setInterpolator(PlayerState.interpolator);
                v.startAnimation(PlayerState.clickAnimation(yahia_main_art_root.this));
                // Steps back one, wrapping from 0 to the last position: current 0 with 12 items
                // gives 11, current 3 gives 2. If that lands on an ad, one more step back is
                // taken, again wrapping to the end.
                int index = ((PlayerState.currentIndex - 1) < 0 ? PlayerState.items.size() : PlayerState.currentIndex) - 1;
                PlayerState.currentIndex = index;
                // skip over a native ad item
                if (PlayerState.items.get(index) instanceof UnifiedNativeAd) {
                    index = ((PlayerState.currentIndex - 1) >= 0) ? PlayerState.currentIndex - 1 : PlayerState.items.size() - 1;
                }
                PlayerState.currentIndex = index;
                PlayerState.currentSong = (Song) PlayerState.items.get(index);
                playSong(index);
            }
        });
        // Cleared before onCreate returns, so every onResume runs its full body.
        firstLaunch = false;
        // Pausing keeps the player and its position; the other branch stops the player, clears
        // every playing mark and calls playSong, which reopens the asset, so playback starts again
        // from the beginning of the current item.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerState.clickAnimation(yahia_main_art_root.this).setInterpolator(PlayerState.interpolator);
                v.startAnimation(PlayerState.clickAnimation(yahia_main_art_root.this));
                MediaPlayer player = PlayerState.mediaPlayer;
                if (player != null && player.isPlaying()) {
                    PlayerState.mediaPlayer.pause();
                    yahia_main_art_root.this.playPauseButton.setImageResource(R.drawable.ic_play);
                    yahia_main_art_root.this.paused = true;
                } else {
                    try {
                        yahia_main_art_root.this.playPauseButton.setImageResource(R.drawable.ic_pause);
                        PlayerState.stopPlayer();
                        yahia_main_art_root.this.updateSelection(0, false);
                        yahia_main_art_root.this.playSong(PlayerState.currentIndex);
                    } catch (Exception ec) {
                    }
                }
            }
        });
        // The interstitial is loaded only when its unit id passes PlayerState.isValidAdUnit. Each
        // close starts loading the next one for a later change of song, and opening sets adShown,
        // which onResume uses to count the ad.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.full_id));
        if (PlayerState.isValidAdUnit(this.interstitialAd.getAdUnitId())) {
            this.adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(this.adRequest);
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    yahia_main_art_root.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adShown = true;
                }
            });
        }
        titleText = findViewById(R.id.txt_title);

        artistText = findViewById(R.id.txt_elapsed);
        albumText = findViewById(R.id.txt_duration);
        elapsedText = findViewById(R.id.txt_elapsed);
        durationText = findViewById(R.id.txt_duration);
        // The adapter is given PlayerState.items, the list that loadSongs, insertAds and
        // restoreSongs change in place before calling notifyDataSetChanged.
        adapter = new SongAdapter(PlayerState.items,
                getBaseContext(),
                this);

        nameText = findViewById(R.id.txt_song_name);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.get(PlayerState.currentIndex, false)) {
                    selectedItems.delete(PlayerState.currentIndex);
                } else {
                    selectedItems.put(PlayerState.currentIndex, true);
                }
                v.setSelected(selectedItems.get(PlayerState.currentIndex, false));
            }
        });
        // Reloads the asset songs and then marks the saved ones, the same pair the Home item runs.
        this.loadSongs();
        this.loadSavedSongs(false);


    }

    /**
     * Resets the shared ad state in PlayerState (count and ads switch) and unregisters the phone
     * listener; loadAdCounter reads the count again from today's preferences on the next create.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            PlayerState.adCount = 0;
            PlayerState.adsEnabled = true;
            this.interstitialAllowed = true;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (NullPointerException | IllegalStateException c) {
        }


    }

    /**
     * Reports every options item as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Only the first result is checked. On Android 6 and above, if the app may also write system
     * settings, the ringtone dialog reopens for selectedIndex; otherwise the write-settings screen
     * for this package opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("", "Permission: " + permissions[0] + "was " + grantResults[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    showRingtoneDialog(this.selectedIndex);
                } else {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * When an interstitial was opened (adShown) and the activity was stopped meanwhile, the return
     * counts as a viewed ad and is counted once, after which the flags are reset. Each resume also
     * starts a fresh interstitial load and re-reads the daily count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLaunch) return;
        if (interstitialAd != null &&
                interstitialAd.getAdUnitId() != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());


        resumedFlag = true;


        if (adShown && stoppedFlag) {

            incrementAdCounter();
            resumedFlag = false;
            adShown = false;
            stoppedFlag = false;
        }
        loadAdCounter();
        stoppedFlag = false;
    }

    /**
     * Marks that the activity left the screen, which onResume needs in order to count a shown
     * interstitial.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stoppedFlag = true;
    }

    /**
     * Three outcomes for a non-null view with a unit id: an invalid unit destroys and hides that
     * view; ads enabled with today's count below PlayerState.adLimit loads a fresh banner;
     * otherwise the activity's adView field is destroyed and hidden. After hiding, the adapter is
     * refreshed if it exists.
     */
    void loadAdIntoView(AdView view) {
        if (view != null && view.getAdUnitId() != null) {

            if (!PlayerState.isValidAdUnit(view.getAdUnitId())) {
                view.destroy();
                view.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                return;
            }
            if (PlayerState.adsEnabled && PlayerState.adCount < PlayerState.adLimit) {

                AdRequest request = new AdRequest.Builder().build();
                if (PlayerState.isValidAdUnit(view.getAdUnitId()))
                    view.loadAd(request);

            } else {
                this.adView.destroy();
                this.adView.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();


            }

        }
    }

    /**
     * Acts only once the count has reached the limit: it writes the count to today's preferences,
     * blocks interstitials and, when the adapter exists, passes adView to loadAdIntoView, which
     * hides it at this count. Nothing here reads the counter again, so loadAdCounter can call this
     * without looping.
     */
    void updateAdCounter() {
        if (PlayerState.adCount >= PlayerState.adLimit) {
            SharedPreferences.Editor editor = getSharedPreferences(todayKey(), Context.MODE_PRIVATE).edit();
            editor.putInt("is_thift", PlayerState.adCount);
            editor.commit();
            interstitialAllowed = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adView != null) {
                    loadAdIntoView(adView);
                }
            }
        }
    }

    /**
     * play becomes interstitialAllowed, so a tap with play false shows no interstitial. The
     * duration label is set from the stored seconds, so 185 shows as 03:05, before run() later
     * sets it again from the player.
     */
    @Override
    public void onSongClicked(int index, boolean play) {
        interstitialAllowed = play;
        durationText.setText(DateUtils.formatElapsedTime(((Song) PlayerState.items.get(index)).getDuration()));
        playSong(index);
    }


    /**
     * index must point at a Song. The title strips every digit and then the last extension, so
     * song12.mp3 becomes song.mp and then song. Steps in order: post the title, mark the row,
     * maybe show an interstitial, stop the old player, attach a fresh completion listener, open
     * the asset by offset and length, prepare synchronously and start, then launch the progress
     * thread.
     */
    public void playSong(final int index) {
        String nameSong = ((Song) PlayerState.items.get(index)).getFileName().replaceAll("[0-9]", "").replaceFirst("[.][^.]+$", "");
        songTitle = nameSong;

        startSongInfoThread();

        updateSelection(index, true);

        // An interstitial is only tried on even positions (0, 2, 4, …). It also needs
        // interstitialAllowed, which user actions set and completion clears, and which
        // updateSelection just above clears once the day's ad count has reached the limit.
        if (index % 2 == 0 && interstitialAllowed) {
            tryShowAd();
        }
        PlayerState.currentIndex = index;
        playing = false;
        PlayerState.stopPlayer();

        if (PlayerState.mediaPlayer == null) {
            PlayerState.mediaPlayer = new MediaPlayer();

        }
        // On completion, interstitialAllowed is cleared so automatic playback never triggers an
        // interstitial.
        PlayerState.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    int nextIndex;
                    // with repeat on, the same song plays again
                    if (!yahia_main_art_root.this.repeatEnabled) {
                        // Wraps to 0 after the end and steps over one ad, the same rule the next
                        // button uses.
                        nextIndex = (PlayerState.currentIndex + 1) <= (PlayerState.items.size() - 1) ? PlayerState.currentIndex + 1 : 0;
                        if (PlayerState.items.get(nextIndex) instanceof UnifiedNativeAd) {
                            nextIndex = (PlayerState.currentIndex + 2) <= (PlayerState.items.size() - 1) ? PlayerState.currentIndex + 2 : 0;
                        }
                        PlayerState.currentIndex = nextIndex;
                    }
                    PlayerState.currentSong = (Song) PlayerState.items.get(PlayerState.currentIndex);
                    yahia_main_art_root.this.interstitialAllowed = false;
                    yahia_main_art_root.this.playSong(PlayerState.currentIndex);
                } catch (IndexOutOfBoundsException e) {
                    PlayerState.currentIndex = 0;
                    PlayerState.currentSong = (Song) PlayerState.items.get(PlayerState.currentIndex);
                    yahia_main_art_root.this.playSong(PlayerState.currentIndex);
                } catch (Exception ex) {
                }
            }
        });


        try {
            // As in loadSongs, the descriptor points into the packaged file, so the offset and
            // length must go to setDataSource with it.
            AssetFileDescriptor fis = getAssets().openFd("media_file/" + ((Song) PlayerState.items.get(index)).getFileName());
            long startOffset = fis.getStartOffset();
            long size = fis.getLength();

            try {
                if (PlayerState.mediaPlayer == null) {
                    PlayerState.mediaPlayer = new MediaPlayer();
                }
                // Audio attributes exist from Lollipop on; older devices select the music stream
                // instead.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    PlayerState.mediaPlayer.setAudioAttributes(audioAttributes);
                } else {
                    // if low api.
                    PlayerState.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                PlayerState.mediaPlayer.setDataSource(fis.getFileDescriptor(), startOffset, size);
                // prepare blocks until the source is ready, so start can follow directly; when
                // either call fails, the error is only printed and the item does not play.
                PlayerState.mediaPlayer.prepare();
                PlayerState.mediaPlayer.start();

                audioSessionId = PlayerState.mediaPlayer.getAudioSessionId();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This activity's run() becomes the progress loop for the new playback; it returns at once
        // if nothing is playing.
        new Thread(this).start();
        playing = true;

    }


    /**
     * Starts a short-lived thread whose only work is to hand updateSongInfo to the main thread.
     */
    public void startSongInfoThread() {
        try {
            Thread t = new Thread(updateUiRunnable);
            t.start();
        } catch (Exception ex) {
        }
    }


    /**
     * Builds a one-second alpha animation from opaque to transparent into fadeOutAnimation.
     */
    void startFadeOut() {
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
    }

    /**
     * Any exception from the interstitial check is swallowed so playback goes on.
     */
    public void tryShowAd() {
        try {
            maybeShowInterstitial();
        } catch (Exception e1) {
        }
    }


    /**
     * This removes any existing row for the song id before inserting, so each id has at most one
     * row. The song_name column stores the song's id, its index in PlayerState.allSongs, which
     * restoreSongs later reads back as that index.
     */
    @Override
    public void onSaveSong(int position) {
        Log.e("song_name=", ((Song) PlayerState.items.get(position)).getFileName() + " id=:" + ((Song) PlayerState.items.get(position)).getId());
        dbHelper = new DatabaseHelper(this);
        dbHelper.execute("delete from " + dbHelper.tableName + " where id=" + ((Song) PlayerState.items.get(position)).getId());
        ContentValues cv = new ContentValues();
        cv.put("song_name", ((Song) PlayerState.items.get(position)).getId());
        cv.put("id", ((Song) PlayerState.items.get(position)).getId());
        this.dbHelper.insert(cv, this.dbHelper.tableName);
        this.showInfoDialog(getString(R.string.dayest_alert_title), getString(R.string.dayest_alert_item_hid));
    }

    /**
     * RateThisApp.init is called before onCreate, which records this launch;
     * showRateDialogIfNeeded then shows the rating prompt only when the thresholds given to Config
     * are met. The callback only shows short toasts naming the button pressed.
     */
    void initDialogs() {
        RateThisApp.init(new RateThisApp.Config(2, 2));
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onCancelClicked() {
                Toast.makeText(yahia_main_art_root.this, "Cancel event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onYesClicked() {
                Toast.makeText(yahia_main_art_root.this, "Yes event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Toast.makeText(yahia_main_art_root.this, "No event", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the position first because the dialog's permission and contact-picker paths finish in
     * other callbacks that read selectedIndex.
     */
    @Override
    public void onRingtoneOptions(int i) {
        selectedIndex = i;
        showRingtoneDialog(i);
    }


    /**
     * The ad count is kept per day in a preferences file named by todayKey, under the key
     * "is_thift". Once the count reaches PlayerState.adLimit, interstitials are suppressed through
     * interstitialAllowed and the banner is hidden.
     */
    void loadAdCounter() {
        // A day with no file yet reads 0, so the count starts fresh each day.
        PlayerState.adCount = getSharedPreferences(todayKey(), Context.MODE_APPEND).getInt("is_thift", 0);

        if (PlayerState.adCount >= PlayerState.adLimit) {
            interstitialAllowed = false;
            loadAdIntoView(adView);
            updateAdCounter();
        }
    }

    /**
     * Clears every playing mark and stops the shared player; the phone listener calls this on
     * ringing and answered calls.
     */
    @Override
    public void onStopSong(int i) {
        updateSelection(i, false);
        PlayerState.stopPlayer();
    }

    /**
     * Builds a one-second alpha animation from transparent to opaque into fadeInAnimation.
     */
    void startFadeIn() {
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
    }

    /**
     * Each row's song_name is used as an index into PlayerState.allSongs: that Song is marked
     * saved and collected. With openList true and songs found, allSongs and items are replaced by
     * the saved songs and ads are requested for them; with openList false the list stays as it is
     * and only redraws to show the marks; with openList true and none found, an alert says nothing
     * is saved.
     */
    public void restoreSongs(JSONArray rows, boolean openList) {
        ArrayList<Song> saved_list = new ArrayList<>();
        try {

            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonObject = rows.getJSONObject(i);
                // An index past the end throws and ends the loop quietly, keeping the songs
                // collected so far.
                PlayerState.allSongs.get(jsonObject.getInt("song_name")).setSaved(true);

                saved_list.add(PlayerState.allSongs.get(jsonObject.getInt("song_name")));

            }
        } catch (IndexOutOfBoundsException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (saved_list.size() > 0 && openList) {
            PlayerState.allSongs.clear();
            PlayerState.allSongs.addAll(saved_list);
            PlayerState.items.clear();
            PlayerState.items.addAll(PlayerState.allSongs);
            this.loadNativeAds();
            adapter.notifyDataSetChanged();
        } else if (!openList) {
            adapter.notifyDataSetChanged();
        }
        if (saved_list.size() == 0 && openList) {
            this.showAlert(getString(R.string.dayest_alert_title), getString(R.string.alert_content_nohave_file_saved), false);
        }
    }


    /**
     * Only RESULT_OK is handled; in this class only the contact picker is started for a result.
     * The song at selectedIndex is copied from the assets into the Audio folder under Downloads,
     * then the picked contact's custom_ringtone column is set to that file's URI through the
     * contact's lookup URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {


            if (data.getData() == null) {
                return;
            }
            String result = "";
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/myRingtonFolder_akia/Audio/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File fileDir = new File(filePath, ((Song) PlayerState.items.get(this.selectedIndex)).getFileName());
            int size;
            byte[] buffer = new byte[1024];
            try (InputStream fis = getBaseContext().getAssets().open("media_file/" + ((Song) PlayerState.items.get(this.selectedIndex)).getFileName());
                 OutputStream os = new FileOutputStream(fileDir)) {
                while ((size = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, size);
                }
            } catch (IOException ex) {
                this.showAlert("err", ex.toString(), false);
            }

            Uri ringtoneData = data.getData();
            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME};
            Cursor cursorContact = getContentResolver().query(ringtoneData, projection, null, null, null);
            // The picker returns a single contact, so its first row is used; columns are read by
            // position in the projection, 0 for the id and 1 for the lookup key.
            cursorContact.moveToFirst();
            try {
                long contactId = cursorContact.getLong(0);
                String contactlookUpKey = cursorContact.getString(1);

                Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, contactlookUpKey);

                if (lookupUri != null) {
                    String filenameUri = Uri.fromFile(fileDir).toString();
                    ContentValues values = new ContentValues(1);
                    values.put("custom_ringtone", filenameUri);
                    getContentResolver().update(lookupUri, values, null, null);
                    // result stays empty when no lookup URI is built, so the success dialog then
                    // names no one.
                    result = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                }
                this.showInfoDialog("تم بنجاح", " تم تعيين نغمه مخصصه ل  " + result);
            } catch (IllegalArgumentException ex) {
                this.showAlert("err", ex.toString(), false);
            } catch (NullPointerException ex) {
                this.showAlert("err", ex.toString(), false);
            } catch (Exception ex) {
                this.showAlert("err", ex.toString(), false);
            } finally {
                // Closes the cursor on every path, including the error dialogs above.
                cursorContact.close();
            }
        }
    }


    /**
     * Deletes the database row for the song's id; the Song's saved mark and the shown list are
     * left as they are here and change only on the next loadSavedSongs.
     */
    @Override
    public void onRemoveSong(int p) {
        dbHelper = new DatabaseHelper(this);
        dbHelper.execute("delete from " + dbHelper.tableName + " where id=" + ((Song) PlayerState.items.get(p)).getId());

        this.showInfoDialog(getString(R.string.dayest_alert_title), getString(R.string.dayest_alert_no));

    }

    // preferences file name for the current day, e.g. "5-3-2021"
    String todayKey() {
        // Calendar.MONTH is zero-based, hence the + 1. The parts are not padded, and each new day
        // gives a new preferences file, so the ad count starts again from 0.
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH) + 1;
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        return day + "-" + month + "-" + year;
    }

    /**
     * commit writes synchronously, so the loadAdCounter call that follows reads back the new value
     * and applies the limit at once. The callers are the banner listener, on load and on click,
     * and onResume after a viewed interstitial.
     */
    void incrementAdCounter() {
        PlayerState.adCount++;
        getSharedPreferences(todayKey(), Context.MODE_PRIVATE).edit().putInt("is_thift", PlayerState.adCount).commit();
        loadAdCounter();
    }


    /**
     * Runs on the thread started by playSong. It reads the duration once, sets the bar maximum and
     * the duration label in seconds on the main thread, then polls the player while it plays and
     * its position is below the duration, posting each reading; 65400 ms shows as progress 65 and
     * 01:05. The loop ends when the player is cleared, paused, stopped or reaches the duration.
     */
    @Override
    public void run() {
        try {
            MediaPlayer player = PlayerState.mediaPlayer;
            if (player == null || !player.isPlaying()) {
                return;
            }
            int mCurrentPosition = PlayerState.mediaPlayer.getCurrentPosition();
            final int duration = PlayerState.mediaPlayer.getDuration();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seekBar.setMax(duration / 1000);
                    durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
                }
            });

            while (PlayerState.mediaPlayer != null && PlayerState.mediaPlayer.isPlaying() && mCurrentPosition < duration) {
                try {
                    mCurrentPosition = PlayerState.mediaPlayer.getCurrentPosition();
                    final int position = mCurrentPosition;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                seekBar.setProgress(position / 1000);
                                elapsedText.setText(DateUtils.formatElapsedTime(position / 1000));

                                if (position < -10) {
                                    playSong(PlayerState.currentIndex);
                                }

                            } catch (NullPointerException e) {
                                Log.e("===", e.toString());

                                // Any failure while updating the views stops the shared player.
                                PlayerState.stopPlayer();

                            } catch (Exception ex) {
                                Log.e("===", ex.toString());

                                PlayerState.stopPlayer();

                            }
                        }
                    });

                } catch (NullPointerException | IndexOutOfBoundsException sc) {
                    PlayerState.stopPlayer();
                } catch (Exception e) {
                    Log.e("eeeerrror==", e.getMessage());
                }
            }
        } catch (NullPointerException r) {
            // the player was stopped or released on the UI thread meanwhile; what plays next is
            // chosen there, so this thread only ends
        } catch (IllegalStateException ec) {
            Log.e("illegal_errror==", ec.toString());
        } catch (Exception ex) {
            Log.e("eeeerrrorlast==", ex.toString());
        }
    }


    /**
     * Below Android 6 it goes straight to the copy; from 6 on it first needs storage write
     * permission and then, except for sharing, permission to change system settings. Each missing
     * step opens its prompt and returns, so the user must pick the option again afterwards.
     */
    void saveRingtone(int index, boolean ringtone, boolean notification, boolean alarm, boolean share) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkWriteStoragePermission()) {
                requestStoragePermission();
                return;
            }
            // sharing the file does not need the write-settings permission
            if (!share && !Settings.System.canWrite(this)) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                startActivity(intent);
                return;
            }
        }
        saveAudioAsRingtone(((Song) PlayerState.items.get(index)).getFileName(), ringtone, notification, alarm, share);
    }


    /**
     * Exactly one flag is expected to be set. ringtone marks IS_RINGTONE. notification marks
     * IS_NOTIFICATION and picks TYPE_NOTIFICATION. alarm marks IS_ALARM and picks TYPE_ALARM,
     * overriding notification because it is checked last. With neither of the last two set, the
     * type stays TYPE_RINGTONE.
     */
    public void saveAudioAsRingtone(String selectedAudioName, boolean ringtone, boolean notification, boolean alarm, boolean share) {

        // The folder is created on first use; outFile and fileDir below both name the same target
        // path.
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/myRingtonFolder_akia/Audio/");
        if (!folder.exists()) folder.mkdirs();
        final File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/myRingtonFolder_akia/Audio/" + selectedAudioName);

        // Media store rows for the folder and the target path are removed before the file is
        // overwritten, so the insert below starts with no row for that path.
        deleteFileFromMediaStore(getBaseContext(), folder);
        deleteFileFromMediaStore(getBaseContext(), outFile);

        final String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/myRingtonFolder_akia/Audio/";
        final File fileDir = new File(filePath, selectedAudioName);
        int size;
        byte[] buffer = new byte[1024];
        // The asset is copied in 1 KB chunks until read returns -1. A failed copy shows an error,
        // but the steps below still run.
        try (InputStream fis = getBaseContext().getAssets().open("media_file/" + selectedAudioName);
             OutputStream os = new FileOutputStream(fileDir)) {
            while ((size = fis.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
        } catch (IOException ex) {
            this.showInfoDialog("err", ex.toString());
        }
        // Sharing ends after the copy; no media store row or setting is written.
        if (share) {
            shareFile(filePath + selectedAudioName);
            return;


        } else {

            ContentResolver mcontentResolver = this.getContentResolver();

            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            final File mediaFile = new File(directory + "/myRingtonFolder_akia/Audio", selectedAudioName);

            ContentValues values = new ContentValues();
            // DATA holds the file's absolute path, SIZE is read after the copy, and the MIME type
            // is audio/ogg whatever the file's extension.
            values.put(MediaStore.MediaColumns.DATA, mediaFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, selectedAudioName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            values.put(MediaStore.MediaColumns.SIZE, mediaFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.about_content));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification);
            values.put(MediaStore.Audio.Media.IS_ALARM, alarm);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);


            // getContentUriForPath picks the media table for this path; a null result from insert
            // means no row was made, so nothing is set as a default.
            final Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileDir.getAbsolutePath());
            final Uri newUri = mcontentResolver.insert(uri, values);
            if (newUri == null) {
                this.showAlert("err", mediaFile.getAbsolutePath(), false);
                return;
            }


            int ringtoneType = RingtoneManager.TYPE_RINGTONE;
            String ringtoneSetting = "ringtone";
            if (notification) {
                ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                ringtoneSetting = "notification_sound";
            }
            if (alarm) {
                ringtoneType = RingtoneManager.TYPE_ALARM;
                ringtoneSetting = "alarm_alert";
            }
            // The new row is applied both through RingtoneManager and by writing its URI to the
            // Settings.System key chosen above: ringtone, notification_sound or alarm_alert.
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri);
            android.provider.Settings.System.putString(mcontentResolver,
                    ringtoneSetting,
                    newUri.toString());

            this.showInfoDialog("ok", getString(R.string.ringtone_done_title));

        }
    }


    /**
     * True for every list entry that is not a native ad, which the rest of this class then casts
     * to Song.
     */
    boolean isAudioItem(int position) {
        return !(PlayerState.items.get(position) instanceof UnifiedNativeAd);
    }

    /**
     * From Android 6 on, returns true at once when write access is held; otherwise it shows a
     * warning whose confirm button requests the permission, and returns false straight away
     * without waiting for the answer.
     */
    public boolean checkWriteStoragePermission() {
        // For android Version above 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("", "Permission is granted");
                return true;
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.on_dialo_title))
                        .setContentText(getString(R.string.on_dailog_content))
                        .setCancelText("لا")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmText("موافق")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                ActivityCompat.requestPermissions(yahia_main_art_root.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        yahia_main_art_root.this.permissionRequestCode);
                            }
                        })
                        .show();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Reads every row of the saved-songs table as JSON through DatabaseHelper. A string of three
     * characters or fewer, such as an empty array [] of length 2, counts as nothing saved, and
     * with openList it shows the no-saved alert. Otherwise the rows go to restoreSongs, which
     * either narrows the list or only marks saved songs, as openList says.
     */
    void loadSavedSongs(boolean openList) {

        startFadeIn();
        dbHelper = new DatabaseHelper(this.getBaseContext());
        String query = "select * from " + dbHelper.tableName;
        String json = dbHelper.queryToJson(query, "jsnnsn");
        if (json.trim().length() > 3) {
            Log.e("jsn=", json);
            JSONArray rows = null;
            try {
                rows = new JSONArray(json);
            } catch (JSONException e) {
                startFadeOut();
                e.printStackTrace();
            }
            if (rows.length() > 0) {
                restoreSongs(rows, openList);
            }

        } else {
            startFadeOut();
            if (openList)
                this.showAlert(getString(R.string.dayest_alert_title), getString(R.string.alert_content_nohave_file_saved), false);
        }


        startFadeOut();


    }

    /**
     * A warning dialog; when requestMissing is true, its confirm button calls
     * checkPermissions(true) to ask for any storage or contact permission still missing before the
     * dialog closes.
     */
    void showAlert(String title, String content, final boolean requestMissing) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (requestMissing) {
                            yahia_main_art_root.this.checkPermissions(requestMissing);
                        }
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * A success-style dialog; unlike showAlert, it attaches no confirm action.
     */
    void showInfoDialog(String title, String content) {

        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(title).setContentText(content).show();
    }


    /**
     * A plain dialog with one positive button that only dismisses it.
     */
    public void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


}
