/*
 * Receives events from the HomeFragment adapter after a row was opened in the detail screen. In
 * list mode 0 the whole list is reloaded through refreshList. In other modes only the pending
 * row's Ringtone is updated in place, and its on-screen view is stored in pendingView for onResume
 * to rebind.
 */
package com.evlario.newbest.ringtones.fragment;

import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.model.Ringtone;

class DownloadUpdateListener implements ValueListener<Ringtone> {
    final HomeFragment fragment;

    DownloadUpdateListener(HomeFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onValue(NamedValue<Ringtone> namedValue) {
        if (fragment.adapter == null || fragment.pendingPosition < 0 || !namedValue.getName().equals("UpdateDownload")) {
            return;
        }

        if (HomeFragment.listMode == 0) {
            fragment.refreshList();

        } else {
            Ringtone ringtone = namedValue.getValue();
            Ringtone item = fragment.adapter.getItem(fragment.pendingPosition);
            if (item != null) {
                item.online(ringtone.isOnline()).file(ringtone.getFile());
            }
            int firstVisible = fragment.listView.getFirstVisiblePosition();
            // The child index is relative to the first visible row: pendingPosition 12 with row 10
            // at the top gives child 2; getChildAt returns null when the row is off screen.
            fragment.pendingView = fragment.listView.getChildAt(fragment.pendingPosition - firstVisible);
        }
    }
}
