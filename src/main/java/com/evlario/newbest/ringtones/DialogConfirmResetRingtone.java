/*
 * Confirmation dialog for resetting the ringtone; the user's answer is built into an intent with
 * action "confirmResetRingtone" and the "isApproved" flag.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;

import com.evlario.newbest.ringtones.ui.PermissionDialogActivity;

public class DialogConfirmResetRingtone extends PermissionDialogActivity {
    @Override
    protected int getMessageResource() {
        return R.string.msg_confirm_reset_ringtone;
    }

    @Override
    protected Intent buildResultIntent(boolean isApproved) {
        Intent intent = new Intent("confirmResetRingtone");
        intent.putExtra("isApproved", isApproved);
        return intent;
    }
}
