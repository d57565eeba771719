/*
 * Variant of PermissionDialogActivity that shows the connect-to-network message, supplies no
 * result intent and, when approved, opens the system settings screen before finishing.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.provider.Settings;

import com.evlario.newbest.ringtones.ui.PermissionDialogActivity;

public class DialogRequireInternet extends PermissionDialogActivity {
    @Override
    protected int getMessageResource() {
        return R.string.msg_toast_connect_network;
    }

    @Override
    protected Intent buildResultIntent(boolean isApproved) {
        return null;
    }

    @Override
    protected void finishWithResult(boolean isApproved) {
        // On denial the dialog only finishes.
        if (isApproved) {
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1111);
        }
        super.finishWithResult(isApproved);
    }
}
