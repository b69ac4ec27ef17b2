/*
 * A Dialog for the app, built from a Context with Dialog's default theme.
 */
package com.bravania.music.player.customviews;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialogs.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }
}
