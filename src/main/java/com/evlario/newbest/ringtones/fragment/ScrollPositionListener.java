/*
 * Writes the first visible row into the static HomeFragment.scrollPosition on every scroll
 * callback; setRingtones later passes it to setSelection.
 */
package com.evlario.newbest.ringtones.fragment;

import android.widget.AbsListView;

class ScrollPositionListener implements AbsListView.OnScrollListener {
    final HomeFragment fragment;

    ScrollPositionListener(HomeFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        HomeFragment.scrollPosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
