/*
 * A main-thread Handler reposts the blink Runnable every 500 ms, and each run flips the light view
 * between white and black. onResume starts the loop and onPause removes it, so it runs only while
 * the screen is in the foreground.
 */
package com.draletro.flashlight.flashalert;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Fills the screen with a white light that blinks every half second while the screen is shown.
 */
public class BlinkBackgroundActivity extends AppCompatActivity {
    private static final long BLINK_INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View viewLight;
    /**
     * Starts true, so the first run, 500 ms after onResume, paints the view black.
     */
    private boolean lit = true;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            lit = !lit;
            viewLight.setBackgroundColor(lit ? Color.WHITE : Color.BLACK);
            handler.postDelayed(this, BLINK_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blink_background);
        viewLight = findViewById(R.id.view_light);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(blink, BLINK_INTERVAL);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, because the Runnable reposts itself and would otherwise
        // keep running.
        handler.removeCallbacks(blink);
        super.onPause();
    }
}
