package com.evlario.newbest.ringtones;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final StartActivity activity;

    TabClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener needs an Integer tag. A missing tag throws on unboxing.
        Integer tabId = (Integer) v.getTag();
        // Tag 4 opens the search screen with a preset query, other tags open a list
        if (4 == tabId.intValue()) {
            activity.openSearch("Down In The World");
        } else {
            activity.openMainFragment(tabId);
        }
    }
}
