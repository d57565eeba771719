/*
 * Scroll listener for SearchFragment that stores the first visible row in
 * SearchFragment.scrollPosition. When the last row comes into view, it queues another SearchTask
 * for the current query and runs the queue.
 */
package com.evlario.newbest.ringtones.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final SearchFragment fragment;
    private long lastLoadTime;

    LoadMoreScrollListener(SearchFragment fragmentVar) {
        fragment = fragmentVar;
        lastLoadTime = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        SearchFragment.scrollPosition = firstVisibleItem;
        // Example: a 10-item list with all 10 rows visible has nothing more to page in.
        if (visibleItemCount >= totalItemCount || totalItemCount == 0) { //总数量小于可见数量，或不存在项
            return;
        }
        if (firstVisibleItem + visibleItemCount != totalItemCount) { //非底部项
            return;
        }

        //加载次数限定，避免滚动一次加载两次
        long currentMills = System.currentTimeMillis();
        if (SearchFragment.noMoreResults || fragment.query == null
                || fragment.query.length() <= 0 || currentMills - lastLoadTime <= 1000) {
            return;
        }
        // Example: a bottom hit at 5000 ms loads, one at 5800 ms is ignored, and one at 6100 ms
        // loads again.
        lastLoadTime = currentMills;

        // Cleared here, whereas SearchQueryListener sets it to true when a new keyword starts a
        // search.
        fragment.queryReady = false;
        SearchFragment.TaskQueue taskQueue = fragment.taskQueue;
        taskQueue.enqueue(new SearchFragment.SearchTask(fragment));
        taskQueue.runNext();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
