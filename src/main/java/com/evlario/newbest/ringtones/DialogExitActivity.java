/*
 * Exit dialog that asks for an app rating. Yes, No and Later each store the "dontshowagain"
 * preference, and No swaps the rating buttons for a feedback form with Send and Cancel. Every
 * button except No ends in finishAffinity, which closes this activity and the ones below it in the
 * same task. onDestroy calls StartActivity.setCanExitDialog(true) however the dialog closes, and
 * sent feedback goes out in a background task.
 */
package com.evlario.newbest.ringtones;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.g.AppPrefs;

public class DialogExitActivity extends AppCompatActivity {
    private EditText feedbackInput;
    private Button yesButton;
    private Button noButton;
    private Button laterButton;
    private Button sendButton;
    private Button cancelButton;

    /**
     * Each button's listener carries an action string, which onClick compares to decide what to
     * do.
     */
    private void initViews() {
        feedbackInput = (EditText) findViewById(R.id.feedbackForm);

        noButton = (Button) findViewById(R.id.btn_rate_no);
        noButton.setOnClickListener(new ButtonClickListener("No"));
        yesButton = (Button) findViewById(R.id.btn_rate_yes);
        yesButton.setOnClickListener(new ButtonClickListener("Yes"));
        laterButton = (Button) findViewById(R.id.btn_rate_later);
        laterButton.setOnClickListener(new ButtonClickListener("Later"));
        sendButton = (Button) findViewById(R.id.btn_rate_send);
        sendButton.setOnClickListener(new ButtonClickListener("Send"));
        cancelButton = (Button) findViewById(R.id.btn_rate_cancel);
        cancelButton.setOnClickListener(new ButtonClickListener("Cancel"));
    }

    /**
     * The rating buttons are hidden and Send, Cancel and the input are shown, so only those two
     * buttons remain to close the dialog.
     */
    private void showFeedbackForm() {
        sendButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        laterButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
        feedbackInput.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txtMessageDialog)).setText(getString(R.string.rate_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is cleared, so nothing from a previous instance is restored.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_exit);
        initViews();
    }

    @Override
    protected void onDestroy() {
        StartActivity.setCanExitDialog(true);
        super.onDestroy();
    }

    private class ButtonClickListener implements View.OnClickListener {
        private String action = "";

        public ButtonClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            Activity act = DialogExitActivity.this;

            // Later stores false, so the prompt may appear again; Yes stores true, opens
            // MoreAppLauncher for this package and tracks a ClickRateApp event.
            if (action.equals("Later")) {
                AppPrefs.getInstance().put("dontshowagain", false);
                Toast.makeText(act, R.string.thanks_for_use, Toast.LENGTH_LONG).show();
            } else if (action.equals("Yes")) {
                AppPrefs.getInstance().put("dontshowagain", true);
                Toast.makeText(act, R.string.thanks_for_use, Toast.LENGTH_LONG).show();
                moreapps.launcher.core.MoreAppLauncher.open(act, act.getPackageName());
                ((MainApplication) act.getApplication()).trackEvent("ClickRateApp", "ClickRateApp", "1");
            } else {
                // No returns without finishing, so the dialog stays open showing the feedback
                // form.
                if (action.equals("No")) {
                    showFeedbackForm();
                    AppPrefs.getInstance().put("dontshowagain", true);
                    return;
                } else if (action.equals("Send")) {
                    String text = feedbackInput.getText().toString();
                    // Empty or whitespace-only text sends nothing, but the thanks message and the
                    // close still happen.
                    if (!TextUtils.isEmpty(text) && text.trim().length() > 0) {
                        new SendFeedbackTask().execute(text);
                    }
                } else if (!(action.equals("Cancel"))) {
                    return;
                }
                Toast.makeText(act, R.string.thanks_for_use, Toast.LENGTH_LONG).show();
            }
            finishAffinity();
        }
    }

    /**
     * Static, so the task holds no reference to the activity that finishAffinity closes right
     * after execute. It sends the text with the stored user email and the "exit" tag.
     */
    private static class SendFeedbackTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            RingtoneApi.sendReport(params[0], AppPrefs.getInstance().getUserEmail(), "exit");
            return null;
        }
    }
}
