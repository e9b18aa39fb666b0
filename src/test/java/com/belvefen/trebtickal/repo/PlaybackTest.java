/*
 * Drives playback through the list rows and the player's buttons, then checks which asset the
 * shared MediaPlayer holds and what the screen shows. Time moves only when ShadowSystemClock is
 * advanced. Screen updates arrive through the main looper, so each test waits with runUntil
 * instead of checking at once.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.data.Song;
import com.trebtickal.tebttickelal.utils.PlayerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class PlaybackTest extends AppTest {

    @Test
    public void aTappedRowPlaysItsAssetAndTheScreenFollows() {
        // Row 2 is the third asset, so the player holds 03bahr.ogg, and the title shows the name
        // without its number or extension.
        row(2).performClick();
        assertEquals("03bahr.ogg", playing());
        runUntil(() -> text(R.id.txt_song_name).equals("bahr"));
        // Only the tapped row's Song is flagged as playing, and ad items never count as playing.
        for (int i = 0; i < PlayerState.items.size(); i++) {
            Object item = PlayerState.items.get(i);
            assertEquals(i == 2, item instanceof Song && ((Song) item).isPlaying());
        }
        // The seek bar counts seconds, so the 5-second asset sets max 5 and shows 00:05 as its
        // duration.
        runUntil(() -> ((SeekBar) view(R.id.seekBar)).getMax() == 5);
        assertEquals("00:05", text(R.id.txt_duration));
        // Two seconds of clock later, the elapsed text reads 00:02.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        runUntil(() -> text(R.id.txt_elapsed).equals("00:02"));
    }

    @Test
    public void playPausesAndThenPlaysTheTappedSongFromItsStart() {
        row(2).performClick();
        runUntil(() -> text(R.id.txt_song_name).equals("bahr"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The main play button pauses a playing song and switches to the play icon.
        view(R.id.btn_play).performClick();
        assertFalse(PlayerState.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) view(R.id.btn_play)).getDrawable()).getCreatedFromResId());

        // A second press starts the same song over at position 0, not where it was paused.
        view(R.id.btn_play).performClick();
        assertEquals("03bahr.ogg", playing());
        assertTrue(PlayerState.mediaPlayer.isPlaying());
        assertEquals(0, PlayerState.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousStepOverTheAdRowAndWrapAtBothEnds() {
        // From row 3 (04layl), next skips the ad at row 4 to reach 05qamar and then wraps to the
        // first song; previous wraps the other way and steps back over the ad.
        row(3).performClick();
        view(R.id.btn_next).performClick();
        assertEquals("05qamar.ogg", playing());
        view(R.id.btn_next).performClick();
        assertEquals("01salam.ogg", playing());
        view(R.id.btn_prev).performClick();
        assertEquals("05qamar.ogg", playing());
        view(R.id.btn_prev).performClick();
        assertEquals("04layl.ogg", playing());
        view(R.id.btn_prev).performClick();
        assertEquals("03bahr.ogg", playing());
    }

    @Test
    public void theNextSongPlaysWhenOneEndsAndWithRepeatOnTheSameSongAgain() {
        row(0).performClick();
        // The first asset lasts 3 seconds, so after 3 seconds of clock its completion starts the
        // second asset.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        runUntil(() -> "02fajr.ogg".equals(playing()) && PlayerState.mediaPlayer.isPlaying());

        // With repeat on, the 4-second asset ends after 4 seconds and restarts from 0 instead of
        // moving on.
        view(R.id.btn_repeat).performClick();
        assertEquals(R.drawable.repeat_on, shadowOf(view(R.id.btn_repeat).getBackground()).getCreatedFromResId());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        runUntil(() -> PlayerState.mediaPlayer != null && PlayerState.mediaPlayer.getCurrentPosition() == 0);
        assertEquals("02fajr.ogg", playing());
        assertTrue(PlayerState.mediaPlayer.isPlaying());

        view(R.id.btn_repeat).performClick();
        assertEquals(R.color.repeat_off, shadowOf(view(R.id.btn_repeat).getBackground()).getCreatedFromResId());
    }

    @Test
    public void draggingTheSeekBarMovesPlaybackToThatSecond() {
        row(5).performClick();
        SeekBar seekBar = (SeekBar) view(R.id.seekBar);
        // The listener is called directly as a user drag (fromUser true), and progress 4 moves
        // playback to 4000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4, true);
        runUntil(() -> PlayerState.mediaPlayer.getCurrentPosition() == 4000);
    }

    @Test
    public void aRowsStopEndsPlaybackAndNoRowShowsPlaying() {
        row(1).performClick();
        // The row's button reads stop while its song plays, so this tap releases the player and
        // gives the row back its play label.
        row(1).findViewById(R.id.btn_row_play).performClick();
        assertNull(PlayerState.mediaPlayer);
        for (Song song : PlayerState.allSongs) {
            assertFalse(song.isPlaying());
        }
        assertEquals(StartApp.row(list(), 1), "02fajr.ogg 00:04 تشغيل حفظ نغمة");
    }

    @Test
    public void aRingingOrAnsweredCallStopsPlayback() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        row(1).performClick();
        // Both ringing and off-hook release the player, and returning to idle starts nothing
        // again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(PlayerState.mediaPlayer);
        row(1).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(PlayerState.mediaPlayer);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(PlayerState.mediaPlayer);
    }

    @Test
    public void backStopsPlaybackAndClosesTheApp() {
        row(1).performClick();
        // Back is sent as a full down-and-up pair, as a real key press arrives; it stops playback
        // and finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(PlayerState.mediaPlayer);
        assertTrue(activity.isFinishing());
    }
}
