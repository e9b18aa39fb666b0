/*
 * Binds the shared list of Songs and ad items to a RecyclerView. getItemViewType picks a song or
 * ad row by the item's class, onCreateViewHolder inflates the matching layout, and only song rows
 * are bound. Each song row passes its adapter position to the SongActionListener, which must read
 * that position against the same list this adapter holds. The save button flips the Song's saved
 * flag itself after calling the listener and then rebinds the row, while the play button only
 * calls the listener and leaves the playing flag to it.
 */
package com.trebtickal.tebttickelal.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trebtickal.tebttickelal.R;
import com.trebtickal.tebttickelal.data.Song;
import com.trebtickal.tebttickelal.utils.SongActionListener;

import java.util.List;

/**
 * The song list: a row for each Song (name, duration, play/stop, save/remove, ringtone options)
 * and a plain row for each native ad among the items.
 */
public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any item that is not a Song, whatever its class, is shown as an ad row.
     */
    private static final int SONG = 0;
    private static final int AD = 1;

    /**
     * Kept by reference, not copied, so whoever changes this list must notify the adapter.
     */
    private final List<Object> items;
    private final Context context;
    private final SongActionListener listener;

    public SongAdapter(List<Object> items, Context context, SongActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Song ? SONG : AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == AD) {
            // Ad rows show their layout as inflated and are never bound, so an empty anonymous
            // holder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_ad, parent, false)) {
            };
        }
        return new SongHolder(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders are skipped, and the cast to Song holds because a SongHolder is only made for
        // a position whose item is a Song.
        if (holder instanceof SongHolder) {
            ((SongHolder) holder).bind((Song) items.get(position));
        }
    }

    class SongHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView time;
        final Button play;
        final Button save;

        SongHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_icon);
            name = view.findViewById(R.id.txt_name);
            time = view.findViewById(R.id.txt_time);
            play = view.findViewById(R.id.btn_row_play);
            save = view.findViewById(R.id.btn_row_save);
            // A tap anywhere on the row asks to play it, whether or not it is already playing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSongClicked(getAdapterPosition(), true);
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same isPlaying flag that set the label decides here: a playing row asks
                    // to stop, any other row asks to play.
                    int position = getAdapterPosition();
                    if (((Song) items.get(position)).isPlaying()) {
                        listener.onStopSong(position);
                    } else {
                        listener.onSongClicked(position, true);
                    }
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    Song song = (Song) items.get(position);
                    // The listener sees the state before the change, so a saved song asks for
                    // removal and an unsaved one asks for saving.
                    if (song.isSaved()) {
                        listener.onRemoveSong(position);
                    } else {
                        listener.onSaveSong(position);
                    }
                    // The flag flips whatever the listener did, and notifyItemChanged rebinds the
                    // row so its label shows the new state.
                    song.setSaved(!song.isSaved());
                    notifyItemChanged(position);
                }
            });
            view.findViewById(R.id.btn_row_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRingtoneOptions(getAdapterPosition());
                }
            });
        }

        void bind(Song song) {
            icon.setImageResource(song.getIcon());
            name.setText(song.getFileName());
            // Duration is in seconds, so formatElapsedTime turns 7 into 00:07 and 3725 into
            // 1:02:05.
            time.setText(DateUtils.formatElapsedTime(song.getDuration()));
            play.setText(song.isPlaying() ? R.string.stop : R.string.play);
            save.setText(song.isSaved() ? R.string.unsave : R.string.save);
        }
    }
}
