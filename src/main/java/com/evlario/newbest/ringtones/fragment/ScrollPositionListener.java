package com.evlario.newbest.ringtones.fragment;

import android.widget.AbsListView;

class ScrollPositionListener implements AbsListView.OnScrollListener {
    final HomeFragment fragment;

    ScrollPositionListener(HomeFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Records the first visible index so HomeFragment can restore it with setSelection.
        HomeFragment.scrollPosition = i;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
