package com.evlario.newbest.ringtones.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;

/**
 * Search box: reports editor actions and key presses, named by the current text, and shows a
 * loading indicator while suggestions are fetched.
 */
public class RingAutoCompleteTextView extends AutoCompleteTextView {
    private ValueListener<KeyEvent> eventListener;
    private ProgressBar loadingIndicator;

    public RingAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(ValueListener<KeyEvent> listener) {
        this.eventListener = listener;
    }

    public void setLoadingIndicator(ProgressBar indicator) {
        this.loadingIndicator = indicator;
    }

    private void sendEvent(KeyEvent event) {
        if (eventListener != null) {
            eventListener.onValue(new NamedValue<>(getText().toString(), event));
        }
    }

    /**
     * The action code travels as the event's action, where SearchKeyListener reads it.
     */
    @Override
    public void onEditorAction(int actionCode) {
        sendEvent(new KeyEvent(actionCode, KeyEvent.KEYCODE_UNKNOWN));
        super.onEditorAction(actionCode);
    }

    /**
     * Sent before the key changes the text. The Enter key the platform makes for an editor action
     * is skipped, as onEditorAction already reported it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) == 0) {
            sendEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        super.performFiltering(text, keyCode);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
