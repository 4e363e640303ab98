package com.draletro.flashlight.flashalert;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.draletro.flashlight.flashalert.Utilities.YadavCameraManager;

/**
 * Flashes the torch for an alert. Every starter stores "call" 1 first; the request is taken once,
 * so a restart by the system does not flash again. It flashes "no" times with the "on" and "off"
 * times, repeats that while Main's start button keeps MAIN_TURN_ON true, then stops itself.
 */
public class Callservice extends Service {
    private Thread flashThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean requested = preferences.getInt("call", 0) == 1;
        if (requested) {
            preferences.edit().putInt("call", 0).commit();
        }
        if (requested && mayFlash(preferences)) {
            if (flashThread == null) {
                flashThread = new Thread(() -> flash(preferences));
                flashThread.start();
            }
        } else if (flashThread == null) {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Not while the flash alert is off, nor on a locked screen when the user chose so.
     */
    private boolean mayFlash(SharedPreferences preferences) {
        if (!preferences.getBoolean(Main.FLAG_FLASH_STATUS, false)) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return !(preferences.getBoolean(Main.FLAG_UN_USE_WHEN_LOCK, false) && keyguardManager.isKeyguardLocked());
    }

    private void flash(SharedPreferences preferences) {
        YadavCameraManager camera = YadavCameraManager.getInstance();
        try {
            camera.init(this);
            do {
                int onTime = preferences.getInt(Main.FLAG_FLASH_ON_MILISECOND, 200);
                int offTime = preferences.getInt(Main.FLAG_FLASH_OFF_MILISECOND, 200);
                int count = preferences.getInt("no", 2);
                for (int i = 0; i < count; i++) {
                    camera.turnOnFlash();
                    Thread.sleep(onTime);
                    camera.turnOffFlash();
                    Thread.sleep(offTime);
                }
            } while (preferences.getBoolean("MAIN_TURN_ON", false));
        } catch (InterruptedException e) {
            // Stopped from onDestroy, which turns the torch off.
            return;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            flashThread = null;
            stopSelf();
        });
    }

    /**
     * Ends the flashing at once and leaves the torch off.
     */
    @Override
    public void onDestroy() {
        if (flashThread != null) {
            flashThread.interrupt();
            try {
                flashThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            flashThread = null;
        }
        try {
            YadavCameraManager.getInstance().turnOffFlash();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
