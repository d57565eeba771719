/*
 * Shows ringtone lists in a ListView and fetches pages of them on background AsyncTasks. bindViews
 * registers the keyword listener with the host activity and feeds it the starting keyword.
 * TaskQueue starts one queued SearchTask per runNext call, passing it the current query. A
 * finished SearchTask appends its page to the static results list, redraws the whole list through
 * showResults and calls runNext again, so searches chain. Results, page counter, scroll position
 * and end-of-results flag are static and outlive a fragment instance; DefaultListTask separately
 * loads the keyword list and shows it directly.
 */
package com.evlario.newbest.ringtones.fragment;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.SearchActivity;
import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.evlario.newbest.ringtones.f.StringListener;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.f.ViewClickListener;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.model.Ringtone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SearchFragment extends BaseRingtoneFragment<SearchActivity> {
	/**
	 * Accumulates every non-empty page from SearchTasks; being static, it survives fragment
	 * recreation and is redrawn whole after each page.
	 */
	static	List<Ringtone>				results = new ArrayList<Ringtone>();
	/**
	 * Set true when a SearchTask gets a null or empty page, back to false when a page has rows.
	 */
	static boolean						noMoreResults = false;
	/**
	 * False while a SearchTask runs and true once it finishes; runNext treats it as one of its two
	 * go-ahead conditions.
	 */
	private static boolean				searchDone = false;
	private final String				eventName = "SearchKeyword";
	/**
	 * Incremented in doInBackground before fetching, so starting from 0 the first search asks for
	 * page 1 and the next for page 2.
	 */
	static int							pageNumber = 0;
	static int							scrollPosition = 0;

	RingtoneListAdapter			adapter;
	String						query = "";
	String						initialKeyword = "";

	/**
	 * If neither this nor searchDone is true, runNext does nothing.
	 */
	boolean						queryReady = false;
	TaskQueue					taskQueue = new TaskQueue();
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(SearchFragment.this);
	private ValueListener<Ringtone> ringtoneListener = new SearchDownloadListener(SearchFragment.this);
	private ViewClickListener itemClickListener = new SearchItemBinder(SearchFragment.this);
	StringListener 				keywordListener = new SearchQueryListener(this);

	public SearchFragment() {
	}

	/**
	 * SearchTask passes the whole accumulated list here, DefaultListTask its own keyword list;
	 * downloaded ringtones are tagged first.
	 */
	void showResults(final List<Ringtone> ringtones) {
		if (ringtones != null && ringtones.size() > 0) {
			RingtoneHelper.markDownloaded(ringtones);
		}

		// Fires while the counter is still 0 or 1, meaning the default list or the first search
		// page, and not for later pages.
		if (pageNumber <= 1) {
			AdManager.getInstance().onFirstPageShown();
		}
		// The adapter and its listeners are set up on the first call only; later calls just swap
		// the data.
		if (adapter == null) {
			adapter = new RingtoneListAdapter(getHostActivity(), ringtones);
			adapter.setItemBoundListener(itemClickListener);
			adapter.addCallback(ringtoneListener);
			listView.setOnScrollListener(scrollListener);
			listView.setAdapter(adapter);
		} else {
			adapter.setRingtones(ringtones);
		}
		listView.setSelection(scrollPosition);
		// A non-empty list fills its parent, while an empty one shrinks to its content.
		if (ringtones.size() > 0) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else if (ringtones.size() == 0){
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	private void showMessage(final int message) {
		this.getHostActivity().runOnUiThread(new ToastRunnable(SearchFragment.this, message));
	}

	@Override
	public void onDestroy() {
		// Clearing and nulling the queue stops pending searches; onPostExecute checks for null
		// before calling runNext.
		if (taskQueue != null) {
			taskQueue.clearTasks();
			taskQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup) {
		return inflater.inflate(R.layout.fragment_search, viewGroup, false);
	}

	@Override
	public void bindViews(View root) {
		try {
			listView = (ListView) root.findViewById(R.id.listsearch_ringtone);
			progressBar = (ProgressBar) root.findViewById(R.id.progress_bar_loading);

			SearchActivity activity = getHostActivity();
			// Registered under this class's name; the initial keyword then goes through the same
			// listener, as an empty string when the activity has none.
			activity.registerListener(this.getClass().getName(), keywordListener);
			initialKeyword = activity.takeSearchKey();
			keywordListener.onKeyword(initialKeyword != null ? initialKeyword : "");
		} catch (Exception e) {
			RingtoneHelper.logThrowable(e, "Error: ");
		}
	}

	/**
	 * Holds the fragment through a weak reference so a running fetch does not keep a destroyed
	 * fragment alive.
	 */
	static class SearchTask extends AsyncTask<String, ProgressBar, List<Ringtone>> {
		private WeakReference<SearchFragment> fragmentRef;

		SearchTask(SearchFragment fragment) {
			super();
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
				fragmentRef.get().showProgress();
				searchDone = false;
			}
		}

		@Override
		protected List<Ringtone> doInBackground(String... params) {
			SearchFragment fragment = fragmentRef.get();
			// Without a live fragment and activity the task cancels itself before pageNumber is
			// touched.
			if (fragment == null || fragment.getHostActivity() == null) {
				this.cancel(true);
				return Collections.emptyList();
			}
			String topic = "";
		    if (params.length > 0) {
		    	topic = params[0];
		    }
		    pageNumber++;
		    List<Ringtone> retval;
		    // Top and new lists have one page: on page 1 they are fetched, on page 2 an empty list
		    // returns, which onPostExecute turns into noMoreResults.
		    if (topic.equals(RingtoneHelper.topDownKeyword)) {
		    	retval = new ArrayList<Ringtone>();
		    	if (pageNumber == 1)
		    		retval = RingtoneApi.getTopRingtones();
		    } else if (topic.equals(RingtoneHelper.topNewKeyword)) {
		    	retval = new ArrayList<Ringtone>();
		    	if (pageNumber == 1)
		    		retval = RingtoneApi.getNewRingtones();
		    } else {
		        try {
		        	MainApplication.getInstance().trackEvent("SearchKeyword", "SearchKeyword", "1");
		        } catch (Exception e) {
		        }
		    	// Each keyword search restarts the scroll position at the top; later pages keep it.
		    	if (pageNumber == 1)
		    		scrollPosition = 0;
		    	retval = RingtoneApi.searchRingtones(topic, pageNumber);
		    }
			return retval;
		}

		@Override
		protected void onPostExecute(List<Ringtone> result) {
			SearchFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.getContext() == null) {
				return;
			}
			if (result != null && result.size() > 0) {
				results.addAll(result);
				fragment.showResults(results);
				noMoreResults = false;
			} else {
				noMoreResults = true;
			}
			searchDone = true;
			// The message appears only when nothing has been accumulated at all, not when a later
			// page is empty.
			if (results.size() == 0) {
				fragment.showMessage(R.string.empty_result);
			}

			try {
                fragment.hideProgress();
                if (fragment.taskQueue != null) {
                    fragment.taskQueue.runNext();
                }
            }
            catch (Exception e) {
                RingtoneHelper.logThrowable(e);
            }
            fragment.getHostActivity().hideKeyboard();
		}
	}

	class TaskQueue {
		private Queue<SearchTask> tasks = null;

		private TaskQueue() {
		}

		TaskQueue enqueue(SearchTask task) {
			if (tasks == null) {
				tasks = new LinkedBlockingQueue<SearchTask>();
			}
			tasks.add(task);
			return this;
		}

		private void clearTasks() {
			try {
				if (tasks != null && tasks.size() > 0) {
					tasks.clear();
				}
			}
			catch (Exception e) {
				RingtoneHelper.logThrowable(e, "clear tasks failed");
			}
		}

		private void enqueueAll(Collection<SearchTask> collections) {
			for (SearchTask task: collections) {
				this.enqueue(task);
			}
		}

		// Runs the first queued task with the current query and keeps the rest queued.
		synchronized final void runNext() {
			// Proceeds when the query is ready or the previous search has finished, and stops
			// without a queue or network.
			if (!queryReady && !searchDone) {
				return;
			}
			if (tasks == null ) {
				return;
			}
			if(!NetworkUtil.checkNetwork(getContext(), true))
				return;
			// The queue is detached first, so tasks enqueued during the wait land in a fresh queue
			// and the leftovers are appended after them.
			Queue<SearchTask> queue = this.tasks;
			tasks = null;

			try {
				if (!queryReady) {
					Thread.sleep(200);
				}
			}
			catch (Exception ex) {
				RingtoneHelper.logThrowable(ex, "Error wait");
			}
			SearchTask task = queue.poll();
			// A polled task is dropped rather than requeued when the query is null or empty; queue
			// A,B,C with an empty query leaves B,C.
			if (task != null && query != null && query.length() > 0) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
			}
			enqueueAll(queue);
		}
	}

    /**
     * Loads the keyword list in the background and shows it without touching pageNumber or the
     * results list.
     */
    static class DefaultListTask extends AsyncTask<String, Integer, List<Ringtone>> {
        private WeakReference<SearchFragment> fragmentRef;
        DefaultListTask(SearchFragment frag) {
            fragmentRef = new WeakReference<SearchFragment>(frag);
        }

        @Override
        public List<Ringtone> doInBackground(String... params) {
            return RingtoneApi.getKeywords();
        }

        @Override
        public void onPostExecute(List<Ringtone> values) {
            super.onPostExecute(values);
            SearchFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.hideProgress();
            if (fragment == null) {
                return;
            }
            if (values != null) {
                fragment.showResults(values);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                fragmentRef.get().showProgress();
            }

        }
    }
}
