/*
 * Dialog button handler whose onClick is empty, for a button that should trigger no action of its
 * own.
 */
package com.evlario.newbest.ringtones;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final DetailActivity activity;

    EmptyDialogClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // empty
    }
}
