/*
 * Opens a dialog with the platform's full-screen Material light theme, which has no action bar.
 */
package com.lanlalin.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that fills the screen.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }
}
