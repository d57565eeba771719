/*
 * Shows a long toast from the application context asking the user to check the network.
 * NetworkErrorTracker posts it to the main looper.
 */
package com.evlario.newbest.ringtones.api;

import android.widget.Toast;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.R;

class ToastRunnable implements Runnable {

    final HttpLoader.NetworkErrorTracker monitor;

    ToastRunnable(HttpLoader.NetworkErrorTracker networkErrorTracker) {
        this.monitor = networkErrorTracker;
    }

    @Override
    public void run() {
        Toast.makeText(MainApplication.getInstance().getApplicationContext(), R.string.msg_toast_checking_network, Toast.LENGTH_LONG).show();
    }
}
