/*
 * Lets the song rows hand every tap to the screen by position, so the rows hold no player logic.
 * The save callbacks run before the row flips its own saved flag.
 */
package com.trebtickal.tebttickelal.utils;

/**
 * What a row of the song list asks of the screen. Each position is a row of PlayerState.items.
 */
public interface SongActionListener {
    void onSongClicked(int position, boolean play);

    void onStopSong(int position);

    void onSaveSong(int position);

    void onRemoveSong(int position);

    void onRingtoneOptions(int position);
}
