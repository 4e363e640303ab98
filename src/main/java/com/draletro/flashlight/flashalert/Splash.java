/*
 * Launch screen that animates a progress bar, refreshes two remote display flags and gathers ad
 * consent. Once the splash interstitial flow calls onNextAction, it routes to the next screen.
 * openNextScreen picks the language screen, then the intro, then the permission screen or home,
 * based on flags in the private "MY_PRE" preferences. Remote config writes those flags
 * asynchronously, so a launch may route on values stored by an earlier fetch, or on the false
 * defaults.
 */
package com.draletro.flashlight.flashalert;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils;
import com.draletro.flashlight.flashalert.ui.permission.PermissionActivity;
import com.nlbn.ads.callback.InterCallback;
import com.nlbn.ads.util.Admob;
import com.nlbn.ads.util.ConsentHelper;

public class Splash extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    private ProgressBar progressBar;
    public InterCallback interCallback;

    /**
     * Fetches remote values, cached for up to an hour with a 30 second fetch timeout. It copies
     * the two display flags into preferences only when the fetch succeeds, so a failed fetch
     * leaves earlier values in place.
     */
    private void  setupRemoteConfig(){
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(30)
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    sharedPreferences.edit().putBoolean("display_language", firebaseRemoteConfig.getBoolean("display_language")).apply();
                    sharedPreferences.edit().putBoolean("display_intro", firebaseRemoteConfig.getBoolean("display_intro")).apply();
                }
            }
        });
    }

    /**
     * Runs off the UI thread in 100 steps of 50 ms each, so the bar climbs from 0 to 99 over about
     * five seconds.
     */
    private void startProgress() {
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(50);
                progressBar.setProgress(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private final int PERMISSION_READ_STATE = 1232;

    /**
     * The language screen wins when it was never shown or the remote flag forces it. For example,
     * IS_SHOWED_LANGUAGE true with display_language false falls through to the intro check. Every
     * path finishes this activity after starting the next one.
     */
    void openNextScreen() {
        boolean displayLanguage = sharedPreferences.getBoolean("display_language", false);
        boolean displayIntro = sharedPreferences.getBoolean("display_intro", false);
        if (!sharedPreferences.getBoolean("IS_SHOWED_LANGUAGE", false) || displayLanguage) {
            Intent intent = new Intent(Splash.this, LanguageScreenActivity.class);
            startActivity(intent);
        } else if (!sharedPreferences.getBoolean("IS_SHOWED_INTRO", false) || displayIntro) {
            Intent intent = new Intent(Splash.this, TutorialScreenActivity.class);
            startActivity(intent);
        } else {
            boolean manageCallsGranted = PermissionUtils.INSTANCE.isManageCallsGranted(this);

            // Ask for the permission first if it is missing
            if (!manageCallsGranted) {
                Intent intent = new Intent(Splash.this, PermissionActivity.class);
                intent.putExtra("action_extra", "action_home");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Splash.this, HomeFlashActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        progressBar = findViewById(R.id.progress_bar);
        // Opened before setupRemoteConfig and the ad callback are set up, since both read or write
        // these flags.
        sharedPreferences = this.getSharedPreferences("MY_PRE", MODE_PRIVATE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                startProgress();
            }
        }).start();

        // onNextAction is the single hand-off from the ad flow to routing; openNextScreen is
        // called nowhere else in this class.
        interCallback = new InterCallback() {
            @Override
            public void onNextAction() {
                super.onNextAction();
                openNextScreen();
            }
        };

        setupRemoteConfig();
        ConsentHelper consentHelper = ConsentHelper.getInstance(Splash.this);
        // When ads cannot be shown under the stored consent, the consent state is reset so the
        // consent flow asks again. The splash ad is loaded only after that flow completes.
        if (!consentHelper.canLoadAndShowAds()) {
            consentHelper.reset();
        }
        consentHelper.obtainConsentAndShow(this, () -> {
            Admob.getInstance().loadSplashInterAds2(this, getString(R.string.inter_splash), 3000, interCallback);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        SystemUtil.setLocale(this);
        // Passes the same interCallback as the load in onCreate, so any continuation from here
        // also ends in openNextScreen.
        Admob.getInstance().onCheckShowSplashWhenFail(this, interCallback, 1000);
    }

    @Override
    protected void onStop() {
        // Dismisses any loading dialog the ad library is showing before the activity stops.
        Admob.getInstance().dismissLoadingDialog();
        super.onStop();
    }
}
