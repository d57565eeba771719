/*
 * Pairs each result kind with the string resource ids shown on success and on failure;
 * RingtoneType reads them through getSuccessRes and getErrorRes.
 */
package com.evlario.newbest.ringtones.target;

import com.evlario.newbest.ringtones.R;

public enum ResultMessage{
    RINGTONE(R.string.default_ringtone_success, R.string.default_ringtone_error),
    NOTIFICATION(R.string.default_notification_success, R.string.default_notification_error),
    ALARM(R.string.default_alarm_success, R.string.default_alarm_error),
    DOWNLOAD(R.string.download_success, R.string.download_error);

    private int errorRes;
    private int successRes;

    /**
     * The constructor takes the success id first, although the fields are declared with the error
     * id first.
     */
    ResultMessage(int successRes, int errorRes) {
        this.successRes = successRes;
        this.errorRes = errorRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getSuccessRes() {
        return successRes;
    }
}
