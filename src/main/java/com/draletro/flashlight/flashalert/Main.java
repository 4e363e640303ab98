/*
 * Settings screen for flash alerts that reads and writes the default SharedPreferences. A master
 * button stores FLAG_FLASH_STATUS and greys out the option sections. Switches for call and
 * notification alerts need notification-listener access: without it they open system settings, and
 * onActivityResult rechecks access and stores the flag. Three seek bars store the on and off
 * durations and the blink count. Start and stop buttons run Callservice, and onStop stops it
 * again. Native, banner and interstitial ads load only when consent allows, and the back button
 * may show an interstitial before closing.
 */
package com.draletro.flashlight.flashalert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.draletro.flashlight.flashalert.Utilities.AdsInter;
import com.draletro.flashlight.flashalert.Utilities.CheckInternet;
import com.draletro.flashlight.flashalert.Utilities.PermissionUtils;
import com.draletro.flashlight.flashalert.Utilities.YadavCameraManager;
import com.draletro.flashlight.flashalert.adopenapp.AppOpenManager2;
import com.draletro.flashlight.flashalert.databinding.ActivityMainBinding;
import com.draletro.flashlight.flashalert.reciver.SharePrefUtils;
import com.nlbn.ads.banner.BannerPlugin;
import com.nlbn.ads.callback.InterCallback;
import com.nlbn.ads.callback.NativeCallback;
import com.nlbn.ads.util.Admob;
import com.nlbn.ads.util.ConsentHelper;

public class Main extends AppCompatActivity {

    /**
     * Secure-settings key whose value is a colon-separated list of flattened component names of
     * the enabled notification listeners, read by isEnabled.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    public static final String FLAG_FLASH_STATUS = "FLAG_FLASH_STATUS";
    public static final String FLAG_INCOMING_CALL = "incomingcall";
    public static final String FLAG_INCOMING_TEXT = "incomingtext";
    /**
     * Both duration keys hold milliseconds, stored as seek-bar progress plus 50, and default to
     * 200 when unset.
     */
    public static final String FLAG_FLASH_ON_MILISECOND = "on";
    public static final String FLAG_FLASH_OFF_MILISECOND = "off";
    public static final String FLAG_UN_USE_WHEN_LOCK = "FLAG_UN_USE_WHEN_LOCK";
    /**
     * Request code 23 leads to MainActivity once access is granted, and 24 belongs to the
     * notification switch; the incoming-call switch uses the literal 25.
     */
    private static final int PERMISSION_REQUEST_CODE = 23;
    private static final int PERMISSION_REQUEST_CODE2 = 24;

    private TextView tvOnTime;
    private TextView tvOffTime;
    private TextView tvCount;
    private SharedPreferences sharePreference;
    private Button onflash;
    private Button offflash;
    private TextView tvActive;
    private ImageView btnActive;
    private FrameLayout frAds;
    private LinearLayout layoutNotification;
    private LinearLayout layoutFlashingSpeed;
    private View viewPreventClick1;
    private View viewPreventClick2;
    private SwitchCompat swNotification;
    private SwitchCompat swIncomingCall;
    private ConstraintLayout advanceButton;
    /**
     * Set true when this instance activates the flash or starts Callservice; onStop only stops the
     * service when this is true.
     */
    private Boolean serviceOn = false;
    private SharedPreferences.Editor editor;

    private ImageView ivBack;
    /**
     * Set when the activity object is created; a back tap within 5000 ms of it finishes without an
     * interstitial.
     */
    private Long startTime = System.currentTimeMillis();
    private AlertDialog alertDialog;
    /**
     * Static so it survives this activity; set on a system back press, and on ivBack exits only
     * while btnActive is activated.
     */
    public static Boolean backFromMain = false;
    private ActivityMainBinding binding;

    public static String getDefaultSmsAppPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * Stores the loaded ad in the shared AdsInter.inter_item slot, which ivBack later shows.
     * Nothing is requested when consent does not allow ads. It is called from onCreate when the
     * slot is empty and again after an ad closes.
     */
    private void loadInterItem() {
        if (ConsentHelper.getInstance(this).canRequestAds()) {
            Admob.getInstance().loadInterAds(this, getResources().getString(R.string.inter_item), new InterCallback() {
                @Override
                public void onInterstitialLoad(InterstitialAd interstitialAd) {
                    super.onInterstitialLoad(interstitialAd);
                    AdsInter.inter_item = interstitialAd;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backFromMain = true;
    }

    /**
     * The container is emptied and hidden when there is no network, consent is missing or loading
     * fails. On success the small native layout replaces whatever frAds held, then the ad content
     * is filled into it.
     */
    private void loadNative() {
        if (new CheckInternet(this).haveNetworkConnection() && ConsentHelper.getInstance(this).canRequestAds()) {
            Admob.getInstance().loadNativeAd(this, getString(R.string.native_custom), new NativeCallback() {
                @Override
                public void onAdFailedToLoad() {
                    super.onAdFailedToLoad();
                    frAds.removeAllViews();
                    frAds.setVisibility(View.GONE);
                }

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    super.onNativeAdLoaded(nativeAd);
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(Main.this).inflate(R.layout.native_ads_small, null);

                    frAds.removeAllViews();
                    frAds.addView(adView);
                    Admob.getInstance().pushAdsToViewCustom(nativeAd, adView);
                }
            });
        } else {
            frAds.removeAllViews();
            frAds.setVisibility(View.GONE);
        }
    }

    /**
     * true restores full opacity, enables the notification, speed and advanced sections and hides
     * the two overlay views. false sets opacity to 0.4, disables them and shows the overlays. The
     * label under the button changes to match either way.
     */
    private void setActiveFlash(boolean enable) {
        if (enable) {
            layoutNotification.setAlpha(1f);
            layoutFlashingSpeed.setAlpha(1f);
            advanceButton.setAlpha(1f);
            layoutNotification.setEnabled(true);
            layoutFlashingSpeed.setEnabled(true);
            advanceButton.setEnabled(true);
            viewPreventClick1.setVisibility(View.GONE);
            viewPreventClick2.setVisibility(View.GONE);
            tvActive.setText(R.string.tap_to_inactive);
        } else {
            layoutNotification.setAlpha(0.4f);
            layoutFlashingSpeed.setAlpha(0.4f);
            advanceButton.setAlpha(0.4f);
            layoutNotification.setEnabled(false);
            layoutFlashingSpeed.setEnabled(false);
            advanceButton.setEnabled(false);
            viewPreventClick1.setVisibility(View.VISIBLE);
            viewPreventClick2.setVisibility(View.VISIBLE);
            tvActive.setText(R.string.tap_to_active);
        }
    }

    /**
     * Returns true when any enabled listener belongs to this app's package. For example, a value
     * of "com.example/.A:" followed by this package's "/.Listener" entry splits into two names,
     * and the second one matches. A null or empty value returns false, and entries that cannot be
     * parsed are skipped.
     */
    public boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called on return from the notification-listener settings; each request code rechecks access
     * and does nothing if it is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (isEnabled()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }
        if (requestCode == PERMISSION_REQUEST_CODE2) {
            if (isEnabled()) {
                // Calling setChecked(true) below fires the switch listener, which finds access
                // granted and writes the same flag and key again.
                editor.putBoolean(FLAG_INCOMING_TEXT, true).apply();
                // The key is the default SMS app's package name and the value is the literal
                // "Lock"; the notification switch writes the same pair.
                editor.putString(getDefaultSmsAppPackage(getApplicationContext()), "Lock").apply();
                swNotification.setChecked(true);
            }
        }
        if (requestCode == 25) {
            if (isEnabled()) {
                editor.putBoolean(FLAG_INCOMING_CALL, true).apply();
                swIncomingCall.setChecked(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        if (AdsInter.inter_item == null) {
            loadInterItem();
        }
        // Hides the navigation bar in sticky immersive mode; onResume applies the same flags
        // again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        SystemUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnActive = findViewById(R.id.btnActive);
        tvActive = findViewById(R.id.tvActive);
        layoutNotification = findViewById(R.id.layoutNotification);
        layoutFlashingSpeed = findViewById(R.id.layoutFlashingSpeed);
        viewPreventClick1 = findViewById(R.id.viewPreventClick1);
        viewPreventClick2 = findViewById(R.id.viewPreventClick2);
        advanceButton = findViewById(R.id.advanceButton);
        swIncomingCall = findViewById(R.id.swIncoming);
        swNotification = findViewById(R.id.swNotification);

        // Without a flash unit the sections start greyed out, and the btnActive listener below
        // returns early.
        if (!getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            setActiveFlash(false);
        }

        sharePreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharePreference.edit();
        // Called on each creation, and again by the start button and by the menu switch when it is
        // turned on.
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startReciver();
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();

        // The stored state is set before the listener is attached, so restoring it does not write
        // to preferences.
        swIncomingCall.setChecked(sharePreference.getBoolean(Main.FLAG_INCOMING_CALL, false));
        swIncomingCall.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) {
                editor.putBoolean(Main.FLAG_INCOMING_CALL, false).apply();
            } else {
                // Without access, the switch opens the listener settings with code 25 and unchecks
                // itself. That setChecked(false) re-enters this listener with b false, which
                // stores false until onActivityResult confirms access.
                if (!isEnabled()) {
                    AppOpenManager2.getInstance().disableAppResumeWithActivity(Main.class);
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivityForResult(intent, 25);
                    swIncomingCall.setChecked(false);
                } else {
                    editor.putBoolean(Main.FLAG_INCOMING_CALL, true).apply();
                }
            }
        });


        // The stored master state decides the greyed-out state and the button's activated look on
        // each creation.
        boolean FlashEnabled = sharePreference.getBoolean(FLAG_FLASH_STATUS, false);
        setActiveFlash(FlashEnabled);
        btnActive.setActivated(FlashEnabled);
        this.btnActive.setOnClickListener(view -> {
            if (!getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                return;
            }
            // Flips the activated state and saves it with commit, so the write happens before the
            // sections are updated.
            boolean activated = !btnActive.isActivated();

            btnActive.setActivated(activated);

            editor.putBoolean(FLAG_FLASH_STATUS, activated);
            editor.commit();
            setActiveFlash(activated);

            if (activated) {
                try {
                    // serviceOn becomes true only if init returns without throwing; if init fails,
                    // serviceOn keeps its previous value.
                    YadavCameraManager.getInstance().init(Main.this);
                    serviceOn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    serviceOn = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        swNotification.setChecked(sharePreference.getBoolean(FLAG_INCOMING_TEXT, false));
        swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch off stores false but still writes the "Lock" value under the
                // default SMS package key.
                if (!b) {
                    editor.putBoolean(FLAG_INCOMING_TEXT, false);
                    editor.commit();
                    editor.putString(getDefaultSmsAppPackage(getApplicationContext()), "Lock");
                    editor.commit();
                } else {
                    // As with the call switch, missing access opens settings with
                    // PERMISSION_REQUEST_CODE2, and the setChecked(false) re-entry stores false.
                    if (!isEnabled()) {
                        AppOpenManager2.getInstance().disableAppResumeWithActivity(Main.class);
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivityForResult(intent, PERMISSION_REQUEST_CODE2);
                        swNotification.setChecked(false);

                    } else {
                        editor.putBoolean(FLAG_INCOMING_TEXT, true);
                        editor.commit();
                        editor.putString(getDefaultSmsAppPackage(getApplicationContext()), "Lock");
                        editor.commit();
                    }
                }
            }
        });

        SwitchCompat swBlink = findViewById(R.id.swBlink);
        // This switch has no access check; each change is saved straight to FLAG_UN_USE_WHEN_LOCK.
        swBlink.setChecked(sharePreference.getBoolean(FLAG_UN_USE_WHEN_LOCK, false));
        swBlink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editor.putBoolean(FLAG_UN_USE_WHEN_LOCK, b);
                editor.commit();
            }
        });


        tvOnTime = findViewById(R.id.textView3);
        tvOffTime = findViewById(R.id.textView5);
        tvCount = findViewById(R.id.textView7);
        onflash = findViewById(R.id.b1);
        offflash = findViewById(R.id.b2);
        frAds = findViewById(R.id.fr_ads);
        loadNative();
        // The banner is shown and loaded only with both network and ad consent; otherwise its view
        // is hidden.
        if (new CheckInternet(this).haveNetworkConnection() && ConsentHelper.getInstance(this).canRequestAds()) {
            findViewById(R.id.banner).setVisibility(View.VISIBLE);
            BannerPlugin.Config bannerConfig = new BannerPlugin.Config();
            bannerConfig.defaultAdUnitId = getString(R.string.banner);
            bannerConfig.defaultBannerType = BannerPlugin.BannerType.Adaptive;
            Admob.getInstance().loadBannerPlugin(this, findViewById(R.id.banner), findViewById(R.id.shimmer), bannerConfig);
        } else {
            findViewById(R.id.banner).setVisibility(View.GONE);
        }
        SeekBar sb1 = findViewById(R.id.seekBar1);
        SeekBar sb2 = findViewById(R.id.seekBar2);
        SeekBar sb3 = findViewById(R.id.seekBar3);
        // stored values are progress + 50, so take the offset back off when restoring
        sb1.setProgress(sharePreference.getInt(FLAG_FLASH_ON_MILISECOND, 200) - 50);
        sb2.setProgress(sharePreference.getInt(FLAG_FLASH_OFF_MILISECOND, 200) - 50);
        // The count is stored as progress plus 1, so the default of 2 restores progress 1.
        sb3.setProgress(sharePreference.getInt("no", 2) - 1);

        // Labels show the stored values directly, with defaults of 200 ms, 200 ms and a count of
        // 2.
        tvOnTime.setText(sharePreference.getInt(FLAG_FLASH_ON_MILISECOND, 200) + "ms");
        tvOffTime.setText(sharePreference.getInt(FLAG_FLASH_OFF_MILISECOND, 200) + "ms");
        tvCount.setText("" + (sharePreference.getInt("no", 2)));
        sb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progressnow, boolean fromUser) {
                // Progress 0 stores 50 ms and progress 150 stores 200 ms; each change is both
                // committed and applied.
                progressnow = progressnow + 50;
                tvOnTime.setText(Integer.toString(progressnow) + "ms");
                editor.putInt(FLAG_FLASH_ON_MILISECOND, progressnow);
                editor.commit();
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progressnow, boolean fromUser) {
                progressnow = progressnow + 50;
                tvOffTime.setText(Integer.toString(progressnow) + "ms");
                editor.putInt(FLAG_FLASH_OFF_MILISECOND, progressnow);
                editor.commit();
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progressnow, boolean fromUser) {
                // Progress 0 stores a count of 1, so the stored count is never below 1.
                progressnow = progressnow + 1;
                tvCount.setText("" + progressnow);
                editor.putInt("no", progressnow);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The stop button starts disabled. The duration bars are enabled only while the start
        // button is visible, which means while Callservice has not been started from here.
        offflash.setEnabled(false);
        if (onflash.getVisibility() == View.VISIBLE) {
            sb1.setEnabled(true);
            sb2.setEnabled(true);
        } else {
            sb1.setEnabled(false);
            sb2.setEnabled(false);
        }
        onflash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starting writes "call" = 1 and MAIN_TURN_ON = true before starting Callservice,
                // then swaps the two buttons.
                BackgroundManager.getInstance().init(getApplicationContext()).startReciver();
                BackgroundManager.getInstance().init(getApplicationContext()).startAlarmManager();
                editor.putInt("call", 1);
                editor.commit();
                serviceOn = true;

                editor.putBoolean("MAIN_TURN_ON", true);
                editor.commit();

                startService(new Intent(Main.this, Callservice.class));
                onflash.setEnabled(false);
                offflash.setVisibility(View.VISIBLE);
                onflash.setVisibility(View.INVISIBLE);
                offflash.setEnabled(true);

                // onflash was just made invisible, so this branch always disables the duration
                // bars.
                if (onflash.getVisibility() == View.VISIBLE) {
                    sb1.setEnabled(true);
                    sb2.setEnabled(true);
                } else {
                    sb1.setEnabled(false);
                    sb2.setEnabled(false);
                }
            }
        });
        offflash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stopping clears MAIN_TURN_ON first, then stops Callservice and swaps the buttons
                // back.
                editor.putBoolean("MAIN_TURN_ON", false);
                editor.commit();

                try {
                    stopService(new Intent(getApplicationContext(), Callservice.class));
                    serviceOn = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onflash.setEnabled(true);
                onflash.setVisibility(View.VISIBLE);
                offflash.setEnabled(false);
                offflash.setVisibility(View.INVISIBLE);

                // onflash was just made visible, so the duration bars are always re-enabled here.
                if (onflash.getVisibility() == View.VISIBLE) {
                    sb1.setEnabled(true);
                    sb2.setEnabled(true);
                } else {
                    sb1.setEnabled(false);
                    sb2.setEnabled(false);
                }
            }
        });

        // The menu switch stores "enablef" with a default of true; when it is false the sections
        // stay greyed out whatever FLAG_FLASH_STATUS says.
        boolean enablef = sharePreference.getBoolean("enablef", true);

        if (!enablef) {
            setActiveFlash(false);
        }

        advanceButton.setOnClickListener(view ->
                startActivity(new Intent(this, AdvancedFlashActivity.class)));
        // Within 5 s of creation the back icon finishes at once. After that, with network it shows
        // the stored interstitial and finishes when the ad closes or fails; without network it
        // finishes at once. On every path, an activated btnActive sets backFromMain and increases
        // the open-app count.
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long clickTime = System.currentTimeMillis();
                if (clickTime - startTime < 5000) {
                    if (btnActive.isActivated()) {
                        backFromMain = true;
                        SharePrefUtils.increaseCountOpenApp(Main.this);
                    }
                    finish();
                } else {
                    if (new CheckInternet(Main.this).haveNetworkConnection()) {
                        Admob.getInstance().showInterAds(Main.this, AdsInter.inter_item, new InterCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (btnActive.isActivated()) {
                                    backFromMain = true;
                                    SharePrefUtils.increaseCountOpenApp(Main.this);
                                }
                                // Records the click time and starts loading the next interstitial
                                // before finishing.
                                PermissionUtils.INSTANCE.setLastClick(clickTime);
                                loadInterItem();
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                // Load failure goes through onAdClosed, so the same flag, count
                                // and finish steps run.
                                onAdClosed();
                            }
                        });
                    } else {
                        if (btnActive.isActivated()) {
                            backFromMain = true;
                            SharePrefUtils.increaseCountOpenApp(Main.this);
                        }
                        finish();
                    }

                }
            }
        });

    }

    /**
     * The action-bar switch starts from "enablef" before its listener is attached. Turning it on
     * restores the sections to match btnActive and calls BackgroundManager again, while turning it
     * off greys them out without changing FLAG_FLASH_STATUS.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        final MenuItem mSwitchItem = menu.findItem(R.id.action_settings);
        View view = mSwitchItem.getActionView();
        SwitchCompat button = view.findViewById(R.id.switchForActionBar);

        button.setChecked(sharePreference.getBoolean("enablef", true));

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putBoolean("enablef", true);
                    editor.commit();

                    setActiveFlash(btnActive.isActivated());

                    BackgroundManager.getInstance().init(getApplicationContext()).startReciver();
                    BackgroundManager.getInstance().init(getApplicationContext()).startAlarmManager();

                } else {
                    editor.putBoolean("enablef", false);
                    editor.commit();

                    setActiveFlash(false);
                }
            }
        });
        return true;
    }

    protected void onResume() {
        super.onResume();
        // Re-enables what the switches disabled for this activity before opening the listener
        // settings.
        AppOpenManager2.getInstance().enableAppResumeWithActivity(Main.class);


        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        SystemUtil.setLocale(this);
    }

    /**
     * Callservice is stopped here only when the flash status is on and this instance started it.
     * In that case the start and stop buttons and the timing bars also go back to their stopped
     * state.
     */
    public void onStop() {
        boolean FlashEnabled = sharePreference.getBoolean(FLAG_FLASH_STATUS, false);

        if (FlashEnabled && serviceOn) {
            try {
                stopService(new Intent(getApplicationContext(), Callservice.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            onflash.setEnabled(true);
            onflash.setVisibility(View.VISIBLE);
            offflash.setEnabled(false);
            offflash.setVisibility(View.INVISIBLE);
            serviceOn = false;
            // The seek bars are local variables in onCreate, so they are looked up again by id to
            // re-enable them.
            findViewById(R.id.seekBar1).setEnabled(true);
            findViewById(R.id.seekBar2).setEnabled(true);
        }
        super.onStop();
    }

}
