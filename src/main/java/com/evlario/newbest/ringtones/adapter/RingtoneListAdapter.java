/*
 * Binds a list of Ringtone rows, mixing section headers and playable ringtones, into freshly
 * inflated row views. getView picks each row's status icon from the ringtone's status and its
 * progress from AdManager's shared progress. It picks header titles by fixed position, then hands
 * the finished row to an optional ViewClickListener. setRingtones swaps the data and resets
 * AdManager's playing id. A static callback list holds at most one ValueListener, shared with
 * every adapter instance through getCallbacks.
 */
package com.evlario.newbest.ringtones.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.MainActivity;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.f.ViewClickListener;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.util.ArrayList;
import java.util.List;

public class RingtoneListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Ringtone> ringtones;
    private ViewClickListener itemBoundListener;

    /**
     * Static, so the callback outlives any one adapter; addCallback replaces the entry rather than
     * appending.
     */
    private static List<ValueListener<Ringtone>> callbacks = new ArrayList();

    public RingtoneListAdapter(Context context, List<Ringtone> ringtones) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.ringtones = ringtones;
    }

    public static List<ValueListener<Ringtone>> getCallbacks() {
        return callbacks;
    }

    public void addCallback(ValueListener<Ringtone> callback){
        // Clearing first keeps the list at one entry: adding A and then B leaves only B.
        if(callbacks.size() > 0){
            callbacks.clear();
        }
        callbacks.add(callback);
    }

    public void setItemBoundListener(ViewClickListener listener){
        itemBoundListener = listener;
    }
    public void setRingtones(List<Ringtone> ringtones) {
        // A null list is ignored, which keeps the current rows and the playing id.
        if (null != ringtones) {
            this.ringtones = ringtones;
            // New data makes the old playing position meaningless, so the playing id is reset to
            // -1 before the redraw.
            AdManager.getInstance().setPlayingId(-1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ringtones == null ? 0 : ringtones.size();
    }

    @Override
    public Ringtone getItem(int position) {
        // With five rows, a request for position 7 counts down to 4.
        int count = getCount();
        if (count > 0) {
            // Positions past the end fall back to the last item.
            while (position >= getCount()) {
                position--;
            }
            return ringtones.get(position);
        } else {
            // An empty or null list yields a new blank Ringtone rather than an exception.
            return new Ringtone();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // Every call inflates a new row and ignores convertView, so no holder state carries over
        // between rows.
        convertView = inflater.inflate(R.layout.ringtone_listview, null);
        holder.position = position;
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_ringtone_layout);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.icon_list_ringtone_status);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarTimeRingDetail);
        holder.name = (TextView) convertView.findViewById(R.id.ringtone_list_name);
        holder.detailButton = convertView.findViewById(R.id.btn_click_detail);

        Ringtone ringtone = getItem(position);
        // The layout's tag carries the Ringtone so click handlers on the row can read it back.
        holder.layout.setTag(ringtone);
        // Section headers are not ringtones: they show only a centred title.
        if (!ringtone.isRingtone()) {
            holder.detailButton.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.name.setGravity(Gravity.CENTER);
            int padTen = context.getResources().getDimensionPixelOffset(R.dimen.common_ten_padding);
            holder.name.setPadding(0, 0, padTen, 0);
        } else {
            // "playing" also starts AdManager's progress updates on this row's bar and icon.
            // Otherwise online ringtones get the normal icon, and the rest get the download icon.
            if ("playing".equals(ringtone.getStatus())) {
                AdManager.getInstance().startProgress(holder.progressBar, holder.statusIcon);
                holder.statusIcon.setImageResource(R.drawable.icon_playing);
            } else if ("pause".equals(ringtone.getStatus())) {
                holder.statusIcon.setImageResource(R.drawable.icon_pause);
            } else if (ringtone.isOnline()) {
                holder.statusIcon.setImageResource(R.drawable.icon_normal);
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_download_status);
            }
            // The bar shows AdManager's current progress for both playing and paused rows; other
            // rows keep the bar as inflated.
            if ("playing".equals(ringtone.getStatus()) || "pause".equals(ringtone.getStatus())) {
                holder.progressBar.setProgress(AdManager.getInstance().getProgress());
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Header titles depend on fixed positions 0, 1 and 2. Binding rows 1 and 2 also writes
        // their names into RingtoneHelper.topNewKeyword and topDownKeyword.
        if (!ringtone.isRingtone()) {
            if (0 == position) {
                holder.name.setAllCaps(true);
                holder.name.setTypeface(null, Typeface.BOLD);
                holder.name.setText(R.string.search_trends);
            } else if (2 == position){
                holder.name.setText(R.string.top_downloads);
                RingtoneHelper.topDownKeyword = ringtone.getName();
            } else if (1 == position){
                RingtoneHelper.topNewKeyword = ringtone.getName();
                holder.name.setText(R.string.top_new);
            } else {
                holder.name.setAllCaps(false);
                holder.name.setTypeface(null, Typeface.NORMAL);
                // The header named "New In The World", in any letter case, shows the top_new_world
                // string instead of its raw name.
                if (!"New In The World".equalsIgnoreCase(ringtone.getName())) {
                    holder.name.setText(ringtone.getName());
                } else {
                    holder.name.setText(R.string.top_new_world);
                }
            }

        } else {
            holder.name.setText(ringtone.getName());
        }
        // This replaces the typeface set above and keeps bold only for the header at position 0.
        holder.name.setTypeface(MainActivity.loadRegularTypeface(), !ringtone.isRingtone() && 0 == position ? Typeface.BOLD : Typeface.NORMAL);
        // The holder is attached before the listener runs, so the listener can read the position
        // and child views from the row's tag.
        convertView.setTag(holder);
        if (itemBoundListener != null) {
            itemBoundListener.onClick(convertView);
        }
        return convertView;
    }

    /**
     * Holds the child views and position of one bound row; getView builds a new one per call.
     */
    public class ViewHolder {
        public int position;
        public RelativeLayout layout;
        public ImageView statusIcon;
        public ProgressBar progressBar;
        public TextView name;
        public View detailButton;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
