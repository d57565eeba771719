/*
 * Makes a view click act like the back key by forwarding it to the detail activity's
 * onBackPressed.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DetailActivity activity;

    BackClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
