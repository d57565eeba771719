/*
 * Dispatches a tap on one home list row: the detail button or its image opens the detail screen,
 * and any other registered view plays or toggles the row's ringtone. The Ringtone is read from the
 * layout's tag at tap time, so a recycled row acts on its current item.
 */
package com.evlario.newbest.ringtones.fragment;

import android.view.View;
import android.widget.ImageView;

import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.model.Ringtone;

class ItemClickListener implements View.OnClickListener {
    final ItemBinder binder;
    final RingtoneListAdapter.ViewHolder holder;

    ItemClickListener(ItemBinder binderVar, RingtoneListAdapter.ViewHolder holderVar) {
        binder = binderVar;
        holder = holderVar;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (view.getId() == R.id.btn_click_detail || view.getId() == R.id.btn_click_img) {
            binder.fragment.openDetail((Ringtone) holder.layout.getTag(), false, holder.position);
            return;
        }
        // The tapped status icon is passed itself; taps on the layout or name use the holder's
        // icon.
        ImageView statusIcon = id == R.id.icon_list_ringtone_status ? (ImageView) view : holder.statusIcon;
        binder.fragment.playRingtone(holder.progressBar, statusIcon, (Ringtone) holder.layout.getTag(), holder.position);
    }
}
