package com.melremex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText extends AppCompatEditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The flag is cleared after super has filled outAttrs, so the keyboard offers its action
        // key instead of a plain Enter, even on multi-line input.
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        // clear the EditorInfo.IME_FLAG_NO_ENTER_ACTION bit
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

    /**
     * May stay null, in which case Back passes through without a callback.
     */
    private OnImeBackListener imeBackListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back notifies the listener, and it does so before the keyboard
        // consumes the key; the event then goes on to the keyboard as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (imeBackListener != null) {
                    imeBackListener.onImeBack();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnImeBackListener {
        public void onImeBack();
    }

    public void setImeBackListener(OnImeBackListener listener) {
        imeBackListener = listener;
    }
}
