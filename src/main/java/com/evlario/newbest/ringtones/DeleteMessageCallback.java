/*
 * A callback that, when run, shows the delete_msg string resource through the detail activity's
 * showMessage.
 */
package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.f.Callback;

class DeleteMessageCallback implements Callback {
    final DetailActivity activity;

    DeleteMessageCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessage(R.string.delete_msg);
    }
}
