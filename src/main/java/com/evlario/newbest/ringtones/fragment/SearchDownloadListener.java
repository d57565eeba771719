/*
 * Search-screen counterpart of DownloadUpdateListener. On an "UpdateDownload" event, it copies the
 * online flag and file into the adapter item at pendingPosition and stores that row's on-screen
 * view in pendingView for onResume to rebind. It never reloads the list.
 */
package com.evlario.newbest.ringtones.fragment;

import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class SearchDownloadListener implements ValueListener<Ringtone> {
    final SearchFragment fragment;

    SearchDownloadListener(SearchFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onValue(NamedValue<Ringtone> namedValue) {
        // Checked before the event name, so any event that arrives with no adapter or no pending
        // row is logged, not only download updates.
        if (fragment.adapter == null || fragment.pendingPosition < 0) {
            RingtoneHelper.logMessage("update from outside activity(Search)");
            return;
        }

        if (namedValue.getName().equals("UpdateDownload")) {
            Ringtone ringtone = namedValue.getValue();
            Ringtone item = fragment.adapter.getItem(fragment.pendingPosition);
            if (item != null) {
                item.online(ringtone.isOnline()).file(ringtone.getFile());
            }
            int firstVisible = fragment.listView.getFirstVisiblePosition();
            // Uses the same visible-row offset as the home listener; the result is null when the
            // row is off screen.
            fragment.pendingView = fragment.listView.getChildAt(fragment.pendingPosition - firstVisible);
        }
    }
}
