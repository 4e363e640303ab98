/*
 * Binds three switches to boolean keys in the default shared preferences: each switch shows the
 * stored value when the screen is created and saves every toggle at once. The apps button opens
 * MainActivity.
 */
package com.draletro.flashlight.flashalert;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Chooses in which ringer modes ("ring", "vib", "silent") notifications flash, and opens the list
 * of apps whose notifications flash.
 */
public class AdvancedFlashActivity extends AppCompatActivity {
    private SharedPreferences sharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before setContentView, so the inflated layout takes its strings from the saved
        // language.
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_flash);
        // Must be set before the bindSwitch calls, which read it.
        sharePreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        bindSwitch(R.id.swRing, "ring");
        bindSwitch(R.id.swVib, "vib");
        bindSwitch(R.id.swSilent, "silent");
        findViewById(R.id.btnApps).setOnClickListener(view ->
                startActivity(new Intent(this, MainActivity.class)));
    }

    private void bindSwitch(int id, String key) {
        SwitchCompat switchCompat = findViewById(id);
        // A key that was never saved reads as true, so on a fresh install all three modes start
        // on.
        switchCompat.setChecked(sharePreference.getBoolean(key, true));
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back; apply() saves in the background.
        switchCompat.setOnCheckedChangeListener((button, checked) ->
                sharePreference.edit().putBoolean(key, checked).apply());
    }
}
