package com.draletro.flashlight.flashalert.reciver;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RatingBar;

import com.draletro.flashlight.flashalert.R;

/**
 * Asks for a star rating. Four or five stars lead to the store review (rating), fewer to the
 * thank-you (send). With isShowExitApp the later button reads as exit.
 */
public class RatingDialog extends Dialog {
    private final boolean isShowExitApp;

    public interface OnPress {
        void send();

        void rating();

        void later();

        void cancel();
    }

    public RatingDialog(Context context, boolean isShowExitApp) {
        super(context);
        this.isShowExitApp = isShowExitApp;
    }

    public void init(Context context, OnPress onPress) {
        setContentView(R.layout.dialog_rating);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        Button btnLater = findViewById(R.id.btn_later);
        btnLater.setText(isShowExitApp ? R.string.exit : R.string.later);
        findViewById(R.id.btn_rate).setOnClickListener(v -> {
            if (ratingBar.getRating() >= 4) {
                onPress.rating();
            } else {
                onPress.send();
            }
        });
        btnLater.setOnClickListener(v -> onPress.later());
        findViewById(R.id.iv_close).setOnClickListener(v -> onPress.cancel());
    }
}
