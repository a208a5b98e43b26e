/*
 * Edit text whose input connection turns a keyboard's one-character backward delete into DEL key
 * down and up events. Key listeners therefore see the deletion even when the keyboard deletes text
 * directly. Every other call passes through to the connection the base edit text creates.
 */
package com.garrero.cys.cysapp.ui.toolbox.widget.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DeletableEditText extends EditText {

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the default connection; true marks the wrapper as mutable, so its target may be
        // replaced later.
        return new DeletableInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Turns a single-character backward delete into DEL key events.
     */
    private class DeletableInputConnection extends InputConnectionWrapper {

        public DeletableInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only one character before the cursor and none after is rewritten; longer deletes go
            // to the wrapped connection. The result is true only if both events are accepted, and
            // && skips the up event when the down event fails.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
