package com.belvefen.trebtickal.repo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.trebtickal.tebttickelal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app here, on Robolectric: gives the phone's media decoder each asset's real duration,
 * starts the launcher activity from the manifest's launcher intent and prints the main screen.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = launch().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.txt_title)).getText() + " ==");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("row " + i + ": " + row(list, i));
        }
        System.out.println("song: [" + ((TextView) activity.findViewById(R.id.txt_song_name)).getText() + "]");
    }

    /** The phone's part, then the app as Android starts it: the launcher activity, created, started, resumed. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        giveMediaDurations(context.getAssets());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(type, launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells Robolectric's media player and metadata retriever how long each asset in media_file plays. */
    static Map<DataSource, String> giveMediaDurations(AssetManager assets) {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        Map<DataSource, String> sources = new HashMap<>();
        try {
            for (String name : assets.list("media_file")) {
                int millis = oggDurationMillis(assets.open("media_file/" + name));
                try (AssetFileDescriptor fd = assets.openFd("media_file/" + name)) {
                    DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
                    ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
                    sources.put(source, name);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sources;
    }

    /** An Ogg Vorbis file's length: the last page's granule position over the identification header's sample rate. */
    static int oggDurationMillis(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int rate = buffer.getInt(text.indexOf("\u0001vorbis") + 12);
        long granule = buffer.getLong(text.lastIndexOf("OggS") + 6);
        return (int) (granule * 1000 / rate);
    }

    /** The texts that row position of the list shows, as the list's adapter binds it. */
    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView).trim();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
