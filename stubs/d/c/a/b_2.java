/*
 * Stand-in for a rate-this-app dialog library that no registry here serves: a small working
 * replacement. h(g) sets the criteria (days since the first launch, launches), j(context) counts a
 * launch and keeps the first launch's date, q(context) shows the rate dialog once both criteria
 * are met, until it is answered yes or no; l(f) takes the callback: a() cancel (back or outside
 * the dialog), b() yes, c() no. Yes opens the app's store page.
 */
package d.c.a;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

public class b_2 {
    private static g config = new g(10, 10);
    private static f callback;

    public static class g {
        final int days;
        final int launches;

        public g(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public interface f {
        void a();

        void b();

        void c();
    }

    public static void h(g criteria) {
        config = criteria;
    }

    public static void l(f answers) {
        callback = answers;
    }

    public static void j(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        if (!prefs.contains("first_launch")) {
            editor.putLong("first_launch", System.currentTimeMillis());
        }
        editor.apply();
    }

    public static void q(final Context context) {
        final SharedPreferences prefs = prefs(context);
        long since = System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis());
        if (prefs.getBoolean("answered", false) || prefs.getInt("launches", 0) < config.launches
                || since < config.days * DateUtils.DAY_IN_MILLIS) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you like this app, please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("answered", true).apply();
                        Uri page = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, page));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                        if (callback != null) callback.b();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("answered", true).apply();
                        if (callback != null) callback.c();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) callback.a();
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }
}
