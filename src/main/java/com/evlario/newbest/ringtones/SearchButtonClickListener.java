/*
 * Stops any AdManager playback, then opens RequestRingtoneActivity from the search screen,
 * building the intent with the application context.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.getInstance().stop();
        Intent intent = new Intent(activity.getApplicationContext(), RequestRingtoneActivity.class);
        activity.startActivity(intent);
    }
}
