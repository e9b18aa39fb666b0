/*
 * Builds a dialog from a layout id and a theme, then rewrites its window's attributes: full width,
 * the given gravity with x and y as offsets from it, and the given window animation.
 */
package com.trebtickal.tebttickelal.data;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog holding the given layout, as wide as the screen, placed by gravity and offset.
 */
public class OptionsDialog extends Dialog {

    public OptionsDialog(Context context, int x, int y, int layout, int style, int gravity, int animation) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // The attributes are read from the window, changed, and written back with setAttributes,
        // which is what makes the changes take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = gravity;
        window.setAttributes(params);
        window.setWindowAnimations(animation);
    }
}
