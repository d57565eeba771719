/*
 * Dialog that explains the storage and contact permissions before a contact ringtone is set. Its
 * result intent uses action "CloseDetailActivity" with SendFrom set to this class's simple name,
 * which DetailActivity's CloseReceiver matches to call ensurePermissions(102) when the answer is
 * approved and a contact ringtone is pending.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.os.Bundle;

import com.evlario.newbest.ringtones.ui.PermissionDialogActivity;

public class DialogContactPermissionConfirm extends PermissionDialogActivity {

    @Override
    public int getMessageResource() {
        return R.string.permission_require;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is emptied first, so super.onCreate restores nothing from an earlier
        // instance.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        setTitle1(R.string.permission_storage_title);
        setDescription1(R.string.permission_storage);
        setTitle2(R.string.permission_contact_title);
        setDescription2(R.string.permission_contact);
        setPositiveText(R.string.allow);
        setNegativeText(R.string.deny);
    }

    @Override
    protected Intent buildResultIntent(boolean isApproved) {
        Intent intent = new Intent("CloseDetailActivity");
        intent.putExtra("SendFrom", DialogContactPermissionConfirm.class.getSimpleName());
        intent.putExtra("isApproved", isApproved);
        return intent;
    }
}
