/*
 * Search-screen version of ItemBinder. For each bound row whose tag is a ViewHolder, it installs a
 * new SearchItemClickListener on the layout, status icon, name, detail button and that button's
 * image. It reattaches the player's progress and status views when the row shows SearchFragment's
 * last started ringtone.
 */
package com.evlario.newbest.ringtones.fragment;

import android.view.View;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.f.ViewClickListener;
import com.evlario.newbest.ringtones.model.Ringtone;

class SearchItemBinder implements ViewClickListener {
    final SearchFragment fragment;

    SearchItemBinder(SearchFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onClick(View view) {
        RingtoneListAdapter.ViewHolder holder = (RingtoneListAdapter.ViewHolder) view.getTag();
        SearchItemClickListener itemClickListener = new SearchItemClickListener(this, holder);
        holder.layout.setOnClickListener(itemClickListener);
        holder.statusIcon.setOnClickListener(itemClickListener);
        holder.name.setOnClickListener(itemClickListener);
        holder.detailButton.setOnClickListener(itemClickListener);
        holder.detailButton.findViewById(R.id.btn_click_img).setOnClickListener(itemClickListener);
        Ringtone ringtone = (Ringtone) holder.layout.getTag();
        // The int id is turned into a string to match the ringtone's String id; -1 means nothing
        // is playing.
        if (ringtone != null && String.valueOf(fragment.playingRingtoneId).equals(ringtone.getId())) {
            AdManager.getPlayer().attachViews(holder.progressBar, holder.statusIcon);
        }
    }
}
