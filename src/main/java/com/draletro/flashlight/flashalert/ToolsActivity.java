/*
 * A screen with three flash modes: a 1000 ms blink on the SOS buttons, a 50 ms blink on the DJ
 * buttons, and a steady light on the screen-light buttons. It also shows a native ad slot and an
 * action-bar switch that hides or shows the mode buttons. Each "on" handler stops the other modes,
 * swaps its button pair, sets timeDelay and isScreenLightMode, then subscribes repeatWithDelay
 * into the shared disposables container. Each turnOff method clears that container and turns the
 * flash off, so at most one stream runs at a time. The camera helper is set up in onCreate and
 * released in onStop. The "enablef" preference ties onCreate and the menu switch together.
 */
package com.draletro.flashlight.flashalert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.draletro.flashlight.flashalert.Utilities.CheckInternet;
import com.draletro.flashlight.flashalert.Utilities.YadavCameraManager;
import com.draletro.flashlight.flashalert.reciver.SharePrefUtils;
import com.nlbn.ads.callback.NativeCallback;
import com.nlbn.ads.util.Admob;
import com.nlbn.ads.util.ConsentHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ToolsActivity extends AppCompatActivity {

    /**
     * Keys for the default SharedPreferences. Of these, only FLAG_INCOMING_TEXT is written in this
     * class.
     */
    public static final String FLAG_UN_USE_WHEN_LOCK = "FLAG_UN_USE_WHEN_LOCK";
    public static final String FLAG_INCOMING_CALL = "incomingcall";
    public static final String FLAG_INCOMING_TEXT = "incomingtext";
    public static final String FLAG_FLASH_STATUS = "FLAG_FLASH_STATUS";
    public static final String FLAG_FLASH_ON_MILISECOND = "on";
    public static final String FLAG_FLASH_OFF_MILISECOND = "off";

    /**
     * Secure-settings key whose value is a colon-separated list of flattened component names;
     * isEnabled parses it.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Static, so it outlives this activity. Each turnOff method sets it to true and nothing here
     * resets it.
     */
    public static Boolean backFromTools = false;
    /**
     * Request codes that onActivityResult matches to choose the follow-up action.
     */
    private static final int PERMISSION_REQUEST_CODE = 23;
    private static final int PERMISSION_REQUEST_CODE2 = 24;
    private ImageView remoteFlashOn, remoteFlashOff, ivBack;
    private Button btnModeSOSOff, btnModeSOSOn, btnDJOff, btnDJOn, btnScreenLightOn, btnScreenLightOff;
    private SharedPreferences sharePreference;
    private LinearLayout layout;
    private SwitchCompat text;
    private SharedPreferences.Editor editor;
    /**
     * Only read in onStop to decide whether to stop Callservice.
     */
    private Boolean serviceOn = false;
    /**
     * Holds the running blink stream. clear() disposes its contents but keeps the container
     * usable, so a mode can be started again later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tick period in ms. It must be set before repeatWithDelay is called, because the interval
     * reads it only once, when it is built.
     */
    private Long timeDelay = 1000L;
    /**
     * Read on every tick. When true, the tick leaves the flash lit instead of turning it off.
     */
    private Boolean isScreenLightMode = false;

    /**
     * Returns whatever the telephony provider reports as the default SMS app's package;
     * onActivityResult uses it as a preference key.
     */
    public static String getDefaultSmsAppPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    private FrameLayout frAds;

    /**
     * Fills frAds with a native ad, or hides the slot when no ad can be shown.
     */
    private void loadAdsNative() {

        // Without a network connection or ad consent, no request is made and the slot is collapsed
        // with GONE so it takes no space.
        if (!new CheckInternet(this).haveNetworkConnection() || !ConsentHelper.getInstance(this).canRequestAds()) {
            frAds.removeAllViews();
            frAds.setVisibility(View.GONE);
            return;
        }

        Admob.getInstance().loadNativeAd(this, getString(R.string.native_tools), new NativeCallback() {
            @Override
            public void onAdFailedToLoad() {
                super.onAdFailedToLoad();
                frAds.removeAllViews();
                frAds.setVisibility(View.GONE);
            }

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                super.onNativeAdLoaded(nativeAd);
                // The layout is inflated with no parent, and the old children are removed first,
                // so a repeat load replaces the ad rather than stacking it.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(ToolsActivity.this).inflate(R.layout.ads_native_tools_screen, null);
                frAds.removeAllViews();
                frAds.addView(adView);
                Admob.getInstance().pushAdsToViewCustom(nativeAd, adView);
            }
        });
    }

    // Turns the flash on every tick and, unless in screen light mode, off again right after
    private Observable<Long> repeatWithDelay() {
        // Example: with timeDelay 1000 the first tick comes after one second and then every
        // second. With 50 there are twenty ticks a second.
        return Observable.interval(timeDelay, TimeUnit.MILLISECONDS)
                .flatMap(t -> {
                    // This runs on the interval's computation thread. Everything after observeOn
                    // runs on an io thread, so the on and off calls happen on different threads.
                    // A stop disposes the stream, which interrupts a running tick, before it turns
                    // the flash off under this lock, so a tick that gets the lock later skips the on.
                    synchronized (YadavCameraManager.getInstance()) {
                        if (!Thread.currentThread().isInterrupted()) {
                            YadavCameraManager.getInstance().turnOnFlash();
                        }
                    }
                    return Observable.just(t);
                })
                .observeOn(Schedulers.io())
                .doOnNext(t -> {
                    // The check happens here instead of choosing the stream up front, so
                    // screen-light mode reuses the same pipeline with ticks that only turn the
                    // flash on.
                    if (!isScreenLightMode) {
                        YadavCameraManager.getInstance().turnOffFlash();
                    }
                });
    }

    /**
     * Reports whether any enabled notification listener belongs to this app. For example,
     * "a.b/.C:x.y/.Z" is split on ':' and each component's package is compared with
     * getPackageName.
     */
    public boolean isEnabled() {
        ComponentName cn;
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        // A null or empty setting means no listeners are enabled, so the method returns false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                // Entries that cannot be parsed give null and are skipped.
                cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Once the user returns from the listener-access screen with access granted, MainActivity
        // is opened.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (isEnabled()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }

        // On this request code, granted listener access turns on the incoming-text alert and ticks
        // its switch.
        if (requestCode == PERMISSION_REQUEST_CODE2) {
            if (isEnabled()) {
                // Each put is committed synchronously, so the values are on disk before the switch
                // is updated.
                editor.putBoolean(FLAG_INCOMING_TEXT, true);
                editor.commit();
                editor.putString(getDefaultSmsAppPackage(getApplicationContext()), "Lock");
                editor.commit();
                text.setChecked(true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The immersive flags are applied before super.onCreate and again in onResume, because the
        // system can clear them while the activity is away.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);

        // A camera access failure is only logged, and the screen still loads. Later flash calls go
        // through the same helper.
        try {
            YadavCameraManager.getInstance().init(this);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // The editor is kept in a field and reused by onActivityResult and the menu switch.
        sharePreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharePreference.edit();

        // Starts the background receiver and alarm each time this screen is created, using the
        // application context.
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startReciver();
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();

        btnScreenLightOn = findViewById(R.id.b5);
        btnScreenLightOff = findViewById(R.id.b6);
        btnModeSOSOff = findViewById(R.id.b2);
        btnModeSOSOn = findViewById(R.id.b1);
        btnDJOff = findViewById(R.id.b4);
        btnDJOn = findViewById(R.id.b3);
        remoteFlashOn = findViewById(R.id.remoteFlashOn);
        remoteFlashOff = findViewById(R.id.remoteFlashOff);
        layout = findViewById(R.id.layoutButtons);
        frAds = findViewById(R.id.fr_ads);
        loadAdsNative();

        // Starts the SOS blink. The other two modes are stopped first because their turnOff
        // methods clear the shared container.
        btnModeSOSOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffDJ();
                turnOffLight();

                remoteFlashOn.setVisibility(View.VISIBLE);
                remoteFlashOff.setVisibility(View.GONE);

                btnModeSOSOn.setEnabled(false);
                btnModeSOSOff.setVisibility(View.VISIBLE);
                btnModeSOSOn.setVisibility(View.INVISIBLE);
                btnModeSOSOff.setEnabled(true);

                // Assigned before repeatWithDelay, which captures the period when it builds the
                // interval.
                timeDelay = 1000L;
                isScreenLightMode = false;

                // Only errors are handled; each tick's work happens inside the stream itself.
                disposables.add(repeatWithDelay().subscribe(t -> { }, Throwable::printStackTrace));
            }
        });

        btnModeSOSOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffSOS();
            }
        });

        btnDJOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffLight();
                turnOffSOS();

                remoteFlashOn.setVisibility(View.VISIBLE);
                remoteFlashOff.setVisibility(View.GONE);

                btnDJOn.setEnabled(false);
                btnDJOff.setVisibility(View.VISIBLE);
                btnDJOn.setVisibility(View.INVISIBLE);
                btnDJOff.setEnabled(true);

                // A 50 ms period gives the fast DJ blink.
                timeDelay = 50L;
                isScreenLightMode = false;

                disposables.add(repeatWithDelay().subscribe(t -> { }, Throwable::printStackTrace));
            }
        });

        btnDJOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffDJ();
            }
        });

        btnScreenLightOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffDJ();
                turnOffSOS();

                remoteFlashOn.setVisibility(View.VISIBLE);
                remoteFlashOff.setVisibility(View.GONE);

                btnScreenLightOn.setEnabled(false);
                btnScreenLightOff.setVisibility(View.VISIBLE);
                btnScreenLightOn.setVisibility(View.INVISIBLE);
                btnScreenLightOff.setEnabled(true);

                // With a zero period and isScreenLightMode true, ticks only turn the flash on, so
                // it stays lit until a turnOff method clears the stream.
                timeDelay = 0L;
                isScreenLightMode = true;

                disposables.add(repeatWithDelay().subscribe(t -> { }, Throwable::printStackTrace));
            }
        });

        btnScreenLightOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffLight();
            }
        });

        // Defaults to true. When the user has disabled the feature, every child of the button
        // layout is hidden but still keeps its space.
        boolean enabled = sharePreference.getBoolean("enablef", true);

        if (!enabled) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts an app open in SharePrefUtils before closing this screen.
                SharePrefUtils.increaseCountOpenApp(ToolsActivity.this);

                ToolsActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem item = menu.findItem(R.id.action_settings);
        View actionView = item.getActionView();
        SwitchCompat menuItemSwitchButton = actionView.findViewById(R.id.switchForActionBar);

        boolean enabled = sharePreference.getBoolean("enablef", true);

        menuItemSwitchButton.setChecked(enabled);

        // Checking the switch stores true, shows the buttons and restarts the receiver and alarm.
        // Unchecking only stores false and hides the buttons.
        menuItemSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("enablef", true);
                    editor.commit();

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        layout.getChildAt(i).setVisibility(View.VISIBLE);
                    }

                    BackgroundManager.getInstance().init(getApplicationContext()).startReciver();
                    BackgroundManager.getInstance().init(getApplicationContext()).startAlarmManager();

                } else {
                    editor.putBoolean("enablef", false);
                    editor.commit();

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        layout.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes any stream still running, so no tick touches the camera after destruction.
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        SystemUtil.setLocale(this);
    }

    @Override
    public void onStop() {

        // Resets every button pair so that a returning user sees all modes off, matching the
        // stopped streams below.
        setViewTurnOffAll();

        // Streams are disposed before the flash is turned off, so no later tick turns it back on
        // before release.
        disposables.clear();
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // The camera helper is freed here. onCreate calls init again when the activity is created
        // anew.
        YadavCameraManager.getInstance().release();

        // The service is stopped only when serviceOn is true, and any failure to stop it is only
        // logged.
        if (serviceOn) {
            try {
                stopService(new Intent(getApplicationContext(), Callservice.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    /**
     * Puts all three modes in their "off" button state and shows the off icon. It does not stop
     * streams or the camera.
     */
    public void setViewTurnOffAll() {
        remoteFlashOn.setVisibility(View.INVISIBLE);
        remoteFlashOff.setVisibility(View.VISIBLE);

        btnModeSOSOn.setEnabled(true);
        btnModeSOSOn.setVisibility(View.VISIBLE);
        btnModeSOSOff.setEnabled(false);
        btnModeSOSOff.setVisibility(View.INVISIBLE);

        btnDJOn.setEnabled(true);
        btnDJOn.setVisibility(View.VISIBLE);
        btnDJOff.setEnabled(false);
        btnDJOff.setVisibility(View.INVISIBLE);

        btnScreenLightOn.setEnabled(true);
        btnScreenLightOn.setVisibility(View.VISIBLE);
        btnScreenLightOff.setEnabled(false);
        btnScreenLightOff.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the DJ mode: it resets the DJ buttons and icon, then disposes every stream in the
     * container, whichever mode started it.
     */
    public void turnOffDJ() {
        backFromTools = true;

        remoteFlashOn.setVisibility(View.INVISIBLE);
        remoteFlashOff.setVisibility(View.VISIBLE);

        btnDJOn.setEnabled(true);
        btnDJOn.setVisibility(View.VISIBLE);
        btnDJOff.setEnabled(false);
        btnDJOff.setVisibility(View.INVISIBLE);

        // Clearing before turnOffFlash keeps a pending tick from turning the light back on. A
        // failure to turn it off is only logged.
        disposables.clear();
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the screen-light mode in the same way as turnOffDJ, but resets the screen-light
     * buttons.
     */
    public void turnOffLight() {
        backFromTools = true;

        remoteFlashOn.setVisibility(View.INVISIBLE);
        remoteFlashOff.setVisibility(View.VISIBLE);

        btnScreenLightOn.setEnabled(true);
        btnScreenLightOn.setVisibility(View.VISIBLE);
        btnScreenLightOff.setEnabled(false);
        btnScreenLightOff.setVisibility(View.INVISIBLE);

        disposables.clear();
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the SOS mode in the same way as turnOffDJ, but resets the SOS buttons.
     */
    public void turnOffSOS() {
        backFromTools = true;

        remoteFlashOn.setVisibility(View.INVISIBLE);
        remoteFlashOff.setVisibility(View.VISIBLE);

        btnModeSOSOn.setEnabled(true);
        btnModeSOSOn.setVisibility(View.VISIBLE);
        btnModeSOSOff.setEnabled(false);
        btnModeSOSOff.setVisibility(View.INVISIBLE);

        disposables.clear();
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
