/*
 * Shows a dialog-styled screen whose subclass supplies the result intent and may fill in optional
 * titles, descriptions and button labels. onCreate sets the layout and message, hides the four
 * optional texts and makes this activity the listener of both buttons. A tap reaches
 * finishWithResult, which broadcasts the subclass's intent, if there is one, and closes the
 * screen. The setters look views up in the layout, so they work only after super.onCreate has set
 * it.
 */
package com.evlario.newbest.ringtones.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlario.newbest.ringtones.R;

/**
 * Dialog-styled activity with a message, up to two title/description pairs and two buttons. A
 * button broadcasts buildResultIntent with the answer and closes the dialog.
 */
public abstract class PermissionDialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These views are hidden in onCreate, and showText makes each one visible again when a
     * subclass fills it.
     */
    private static final int[] optionalTexts = {R.id.txtTitle1, R.id.txtDescription1, R.id.txtTitle2, R.id.txtDescription2};

    /**
     * Called once per tap with the answer; returning null closes the screen without sending
     * anything.
     */
    protected abstract Intent buildResultIntent(boolean isApproved);

    /**
     * Read once in onCreate, so an override takes effect only if it returns the string before the
     * layout is filled.
     */
    protected int getMessageResource() {
        return R.string.permission_default_message;
    }

    /**
     * Sends the result intent, unless it is null, then finishes.
     */
    protected void finishWithResult(boolean isApproved) {
        Intent intent = buildResultIntent(isApproved);
        if (intent != null) {
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before any content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission_dialog);
        ((TextView) findViewById(R.id.txtMessageDialog)).setText(getMessageResource());
        // The titles and descriptions show only once a subclass sets them.
        for (int id : optionalTexts) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_positive).setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than btn_positive counts as a refusal, so the negative button
        // sends false.
        finishWithResult(view.getId() == R.id.btn_positive);
    }

    /**
     * Sets the text and undoes the GONE from onCreate. A subclass calling it before setContentView
     * would get a null view here.
     */
    private void showText(int viewId, int resId) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(resId);
        textView.setVisibility(View.VISIBLE);
    }

    protected void setTitle1(int resId) {
        showText(R.id.txtTitle1, resId);
    }

    protected void setDescription1(int resId) {
        showText(R.id.txtDescription1, resId);
    }

    protected void setTitle2(int resId) {
        showText(R.id.txtTitle2, resId);
    }

    protected void setDescription2(int resId) {
        showText(R.id.txtDescription2, resId);
    }

    /**
     * The buttons are never hidden, so only their label changes.
     */
    protected void setPositiveText(int resId) {
        ((Button) findViewById(R.id.btn_positive)).setText(resId);
    }

    protected void setNegativeText(int resId) {
        ((Button) findViewById(R.id.btn_negative)).setText(resId);
    }
}
