/*
 * The constructor only builds the Dialog. init sets the dialog_feedback layout and wires its
 * buttons to OnPress, so the dialog has no content until init runs.
 */
package com.draletro.flashlight.flashalert.reciver;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.draletro.flashlight.flashalert.R;

/**
 * Asks for feedback text; send hands the typed text to the caller.
 */
public class FeedbackDialog extends Dialog {

    public interface OnPress {
        void send(String content);

        void cancel();
    }

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void init(Context context, OnPress onPress) {
        setContentView(R.layout.dialog_feedback);
        EditText edtFeedback = findViewById(R.id.edt_feedback);
        // The text is read at click time and may be empty. The dialog stays open unless the
        // callback closes it.
        findViewById(R.id.btn_send).setOnClickListener(v -> onPress.send(edtFeedback.getText().toString()));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onPress.cancel());
    }
}
