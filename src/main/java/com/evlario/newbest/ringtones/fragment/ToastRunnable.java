/*
 * Shows a short toast for a string resource id using SearchFragment's context; any exception
 * raised while building or showing it is logged through RingtoneHelper instead of propagating.
 */
package com.evlario.newbest.ringtones.fragment;

import android.widget.Toast;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class ToastRunnable implements Runnable {
    final SearchFragment fragment;
    /**
     * A resource id, not text; makeText resolves it against the context.
     */
    final int messageResId;

    ToastRunnable(SearchFragment fragmentVar, int message) {
        fragment = fragmentVar;
        messageResId = message;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(fragment.getContext(), messageResId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "showToast()");
        }
    }
}
