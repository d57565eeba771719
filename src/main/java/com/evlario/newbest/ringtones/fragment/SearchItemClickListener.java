/*
 * Handles a tap on a search result row. An entry that is not a ringtone but has a URL acts as a
 * keyword suggestion: its name becomes the initial keyword and the search text, and it is fed to
 * keywordListener to start a new search. Ringtone rows open the detail screen from the detail
 * button or its image and otherwise play or toggle through playRingtone.
 */
package com.evlario.newbest.ringtones.fragment;

import android.view.View;
import android.widget.ImageView;

import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.model.Ringtone;

class SearchItemClickListener implements View.OnClickListener {
    final SearchItemBinder binder;
    final RingtoneListAdapter.ViewHolder holder;

    SearchItemClickListener(SearchItemBinder binderVar, RingtoneListAdapter.ViewHolder holderVar) {
        binder = binderVar;
        holder = holderVar;
    }

    @Override
    public void onClick(View view) {
        Ringtone ringtone = (Ringtone) holder.layout.getTag();
        // A non-ringtone entry without a URL returns without any effect.
        if (!ringtone.isRingtone()) {
            if (ringtone.getUrl() != null) {
                binder.fragment.initialKeyword = ringtone.getName();
                binder.fragment.getHostActivity().setSearchText(ringtone.getName());
                binder.fragment.keywordListener.onKeyword(ringtone.getName());
            }
            return;
        }

        int id = view.getId();
        if (view.getId() == R.id.btn_click_detail || view.getId() == R.id.btn_click_img) {
            binder.fragment.openDetail(ringtone, false, holder.position);
            return;
        }

        // The tapped status icon is passed itself; taps elsewhere on the row use the holder's
        // icon.
        ImageView statusIcon = id == R.id.icon_list_ringtone_status ? (ImageView) view : holder.statusIcon;

        binder.fragment.playRingtone(holder.progressBar, statusIcon, (Ringtone) holder.layout.getTag(), holder.position);
    }
}
