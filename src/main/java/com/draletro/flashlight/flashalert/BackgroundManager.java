/*
 * Process-wide singleton that init binds to the application context; every other method uses that
 * context, so init must come first. startReciver adds a local receiver for "Msg" and a system
 * phone-state receiver. Both flash through startFlash, which stores "call" 1 and then starts
 * Callservice. startAlarmManager schedules AlarmReceiver, which runs init and startReciver again.
 */
package com.draletro.flashlight.flashalert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Keeps the receivers that turn calls and chosen apps' notifications into flashes, and an alarm
 * that registers them again after the app's process was restarted.
 */
public class BackgroundManager {
    /**
     * Fifteen minutes in ms, used both as the first delay and as the alarm's period.
     */
    private static final long ALARM_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static BackgroundManager instance;
    private Context context;
    /**
     * Context the receivers were registered with, compared with context so registration happens
     * once.
     */
    private Context registeredWith;

    public static synchronized BackgroundManager getInstance() {
        if (instance == null) {
            instance = new BackgroundManager();
        }
        return instance;
    }

    public BackgroundManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Registers both receivers once with the application.
     */
    public void startReciver() {
        // Compared by identity, and init always stores the application context, so repeated calls
        // in one process return here. A new process starts with null and registers again.
        if (registeredWith == context) {
            return;
        }
        registeredWith = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Apps switched on in the app list are stored as "Lock" under their package.
                String packageName = intent.getStringExtra("package");
                // The default is the package name itself, so a package with no stored value does
                // not flash.
                if (packageName != null && preferences().getString(packageName, packageName).equals("Lock")) {
                    startFlash();
                }
            }
        }, new IntentFilter("Msg"));
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    // Both keys must be true: the incoming-call flag defaults to off and "enablef"
                    // defaults to on.
                    if (preferences().getBoolean(Main.FLAG_INCOMING_CALL, false)
                            && preferences().getBoolean("enablef", true)) {
                        startFlash();
                    }
                } else {
                    // Answered or ended.
                    context.stopService(new Intent(context, Callservice.class));
                }
            }
        }, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * The same PendingIntent replaces any earlier alarm, so there is only ever one.
     */
    public void startAlarmManager() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a due alarm is delivered at the next wake.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL, ALARM_INTERVAL, pendingIntent);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void startFlash() {
        // commit() writes synchronously, so the flag is stored before Callservice reads it.
        preferences().edit().putInt("call", 1).commit();
        context.startService(new Intent(context, Callservice.class));
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // init runs first, so startReciver has a context even in a freshly started process.
            BackgroundManager.getInstance().init(context).startReciver();
        }
    }
}
