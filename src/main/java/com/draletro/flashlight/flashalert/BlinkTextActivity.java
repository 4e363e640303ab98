/*
 * Copies the EditText's text into the blinking TextView after each edit. A main-thread Handler
 * reposts a Runnable every 500 ms that toggles that view between VISIBLE and INVISIBLE. onResume
 * starts the loop and onPause removes it.
 */
package com.draletro.flashlight.flashalert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the typed text in large letters, blinking every half second while the screen is shown.
 */
public class BlinkTextActivity extends AppCompatActivity {
    private static final long BLINK_INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvBlink;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift on
            // each blink. A view that starts VISIBLE is hidden on the first run.
            tvBlink.setVisibility(tvBlink.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            handler.postDelayed(this, BLINK_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blink_text);
        tvBlink = findViewById(R.id.tv_blink);
        EditText edtText = findViewById(R.id.edt_text);
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged receives the whole current text, so the view always shows the
                // full field, and shows nothing once the field is cleared.
                tvBlink.setText(s);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loops never stack, because every pause removes the pending post before the next resume
        // adds one.
        handler.postDelayed(blink, BLINK_INTERVAL);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(blink);
        super.onPause();
    }
}
