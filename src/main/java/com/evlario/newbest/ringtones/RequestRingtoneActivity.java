/*
 * Collects a ringtone request from a form (a song name, an optional singer, an email and a
 * new-or-update choice), checks it and sends it to a server in the background. setupViews inflates
 * the layout, and initViews then binds the fields and fills in the email saved by an earlier valid
 * submit. Tapping a label only moves focus to its input. clickSubmit checks the network, validates
 * the form, stores the email, builds the request URL from the encoded form values and hands it to
 * RequestTask. It then clears the form without waiting for any reply.
 */
package com.evlario.newbest.ringtones;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evlario.newbest.ringtones.api.EncodedParams;
import com.evlario.newbest.ringtones.api.HttpLoader;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.lang.ref.WeakReference;

public class RequestRingtoneActivity extends AdBaseActivity implements View.OnClickListener {
    private EditText nameInput;
    private EditText singerInput;
    private EditText emailInput;
    private RadioGroup typeGroup;
    private View nameError;
    private View emailError;

    private void initViews() {
        // One typeface is loaded from assets and shared by both radio buttons and the name and
        // singer inputs.
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/UTMHelve_1.ttf");
        RadioButton newRingBtn = findViewById(R.id.radioButton_newring);
        newRingBtn.setTypeface(regular);
        RadioButton updateBtn = findViewById(R.id.radioButton_update);
        updateBtn.setTypeface(regular);

        nameInput = findViewById(R.id.edt_name);
        singerInput = findViewById(R.id.edt_siger);
        emailInput = findViewById(R.id.edt_mail);
        nameInput.setTypeface(regular);
        singerInput.setTypeface(regular);

        typeGroup = findViewById(R.id.radioGroup_seclect);
        nameError = findViewById(R.id.name_error);
        emailError = findViewById(R.id.email_error);

        TextView nameLabel = findViewById(R.id.tv_name);
        TextView singerLabel = findViewById(R.id.tv_singer);
        TextView emailLabel = findViewById(R.id.tv_mail);

        nameLabel.setOnClickListener(this);
        singerLabel.setOnClickListener(this);
        emailLabel.setOnClickListener(this);

        // The stored email is written by clickSubmit after each valid submit, so a returning user
        // finds the field already filled.
        String email = AppPrefs.getInstance().getUserEmail();
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    private String getRingType() {
        // Any checked id other than the new-ring button gives "update", and that includes -1,
        // which means nothing is checked.
        return typeGroup.getCheckedRadioButtonId() != R.id.radioButton_newring ? "update" : "new";
    }

    /**
     * The email stays in place so that the next request reuses it, and focus returns to the name
     * field.
     */
    private void clearInputs() {
        nameInput.setText("");
        singerInput.setText("");
        nameInput.requestFocus();
    }

    @Override
    protected void setupViews(Bundle savedState) {
        setContentView(R.layout.activity_request_new_ring);
        // initViews has to run after setContentView, because its findViewById calls look in the
        // inflated layout.
        initViews();
        findAdViews();
    }

    public void clickBack(View view) {
        super.onBackPressed();
    }

    public void clickSubmit(View view) {
        // With no connection the method returns before any validation, so no error markers change.
        if (!NetworkUtil.checkNetwork(getApplicationContext(), true)) {
            return;
        }

        // Both markers are hidden at the start of each attempt, so only the failures of this
        // attempt are shown.
        emailError.setVisibility(View.GONE);
        nameError.setVisibility(View.GONE);
        boolean valid = true;

        // Both checks always run, so both errors can appear together, and because the name check
        // comes second its requestFocus wins when both fail.
        if (!RingtoneHelper.isValidEmail(emailInput.getText().toString())) {
            emailError.setVisibility(View.VISIBLE);
            emailInput.requestFocus();
            valid = false;
        }

        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameError.setVisibility(View.VISIBLE);
            nameInput.requestFocus();
            valid = false;
        }

        if (valid) {
            // The email is saved only when the whole form is valid.
            AppPrefs.getInstance().setUserEmail(emailInput.getText().toString());
            EncodedParams params = new EncodedParams(getRingType(), nameInput.getText(), singerInput.getText(), emailInput.getText());
            // The URL string is built here, before clearInputs empties the fields, so it carries
            // the values that were typed.
            String requestUrl = RequestConfig.getInstance().newSaveUrl(params).getUrl();
            // The request runs on a background thread and its result is never awaited.
            new RequestTask(this).execute(requestUrl);
            clearInputs();
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than the three labels is ignored.
        EditText target;
        switch (view.getId()) {
            case R.id.tv_name:
                target = nameInput;
                break;
            case R.id.tv_singer:
                target = singerInput;
                break;
            case R.id.tv_mail:
                target = emailInput;
                break;
            default:
                return;
        }

        target.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().pause();
    }

    /**
     * The task is static and holds only a weak reference, so a pending request does not keep a
     * closed activity alive.
     */
    private static class RequestTask extends AsyncTask<String, Integer, Void> {
        private WeakReference<RequestRingtoneActivity> activityRef;

        private RequestTask(RequestRingtoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The response text is discarded, and any exception is printed and swallowed, so
                // the user sees nothing after the toast.
                HttpLoader.fetchText(params[0], false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The activity may already be collected, and in that case no toast is shown.
            RequestRingtoneActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.msg_after_request), Toast.LENGTH_LONG).show();
            }
        }
    }

}
