// Stand-in for Material's NavigationView: lists the items of its app:menu as rows and reports a tapped one.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    /**
     * The menu comes from the layout attribute app:menu; PopupMenu gives a Menu whose items are
     * real MenuItems.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addView(createRow(menu.getItem(i)));
            }
        }
    }

    private TextView createRow(final MenuItem item) {
        TextView row = new TextView(getContext());
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        row.setText(item.getTitle());
        row.setCompoundDrawablePadding(padding);
        // Icons keep their own colours; Material tints them with its item icon tint unless that is
        // set to null.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setVisibility(item.isVisible() ? VISIBLE : GONE);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener's return value is ignored; in Material it decides whether the
                    // tapped item is shown as checked.
                    listener.onNavigationItemSelected(item);
                }
            }
        });
        return row;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rows show icons in their own colours, so there is no tint to set.
     */
    public void setItemIconTintList(ColorStateList tint) {
    }
}
