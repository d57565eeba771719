/*
 * Storage-permission dialog built on PermissionDialogActivity. onCreate fills in the title,
 * description and button texts, and the result is a "CloseDetailActivity" intent that carries the
 * sender tag "Dialog" and the approval flag.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.os.Bundle;

import com.evlario.newbest.ringtones.ui.PermissionDialogActivity;

public class DialogPermissionConfirm extends PermissionDialogActivity {
    @Override
    protected Intent buildResultIntent(boolean isApproved) {
        Intent intent = new Intent("CloseDetailActivity");
        intent.putExtra("SendFrom", "Dialog");
        intent.putExtra("isApproved", isApproved);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the bundle before super.onCreate hands the base class an empty bundle instead
        // of the previously saved values.
        if (savedInstanceState!= null){
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        setTitle1(R.string.permission_storage_title);
        setDescription1(R.string.permission_storage);
        setPositiveText(R.string.allow);

        setNegativeText(R.string.deny);
    }
}
