/*
 * Handles the home screen's search button: it stops the shared player so no preview keeps playing,
 * then starts SearchActivity.
 */
package com.evlario.newbest.ringtones.fragment;

import android.content.Intent;
import android.view.View;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.SearchActivity;

class SearchClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    SearchClickListener(HomeFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onClick(View view) {
        // Stop the playing ringtone before open the search activity
        AdManager.getPlayer().stop();
        // The intent is built from getContext(), which falls back to the application context,
        // while the launch goes through the host activity.
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.getHostActivity().startActivity(intent);
    }
}
