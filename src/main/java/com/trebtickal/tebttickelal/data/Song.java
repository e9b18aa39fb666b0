/*
 * Holds one song's fixed data plus two mutable flags, playing and saved, which the list rows and
 * the player read and change.
 */
package com.trebtickal.tebttickelal.data;

/**
 * One song from the assets' media_file folder. The id is its place in the asset list, and the
 * duration is in seconds.
 */
public class Song {
    private final int id;
    /**
     * A drawable resource id, since the row shows it with setImageResource.
     */
    private final int icon;
    private final String fileName;
    private final String artist;
    private final int duration;
    /**
     * Both flags start false and change only through their setters, and a row's labels follow them
     * at its next bind.
     */
    private boolean playing;
    private boolean saved;

    public Song(int id, int icon, String fileName, String artist, int duration) {
        this.id = id;
        this.icon = icon;
        this.fileName = fileName;
        this.artist = artist;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
