/*
 * Sends every click on the attached view to the detail activity's confirmDelete; the listener
 * keeps no state beyond the activity reference.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ControlClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDelete();
    }
}
