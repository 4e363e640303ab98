/*
 * Robolectric tests of the flash-alert paths: Main stores its settings in the default preferences,
 * notifications and phone-state broadcasts lead to a Callservice start, and Callservice flashes
 * the torch and stops. setUp gives each test a camera "0" with a flash unit whose switch-ons are
 * counted in torchOns, a default SMS package and a new LocalBroadcastManager. Service starts and
 * stops are only recorded by the shadow application, so tests take them with runStartedCallservice
 * and destroy services by hand. Timing checks mix main-looper idling, which moves looper time
 * forward, with real sleeps read through torchOnCount.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draletro.flashlight.flashalert.Utilities.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main's settings, the flashing service, notification handling, the background receivers, the
 * app list and the advanced settings. Robolectric's camera is the device's torch.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /**
     * Made the default SMS package in setUp; turning on text alerts in Main stores "Lock" under
     * this name, while CHAT_APP is an ordinary app.
     */
    private static final String SMS_APP = "com.example.sms";
    private static final String CHAT_APP = "com.example.chat";
    private Application app;
    private SharedPreferences preferences;
    private CameraManager cameraManager;
    /**
     * Shared by the torch callback and the test thread; the AtomicInteger keeps increments and
     * reads consistent whatever thread the callback runs on.
     */
    private final AtomicInteger torchOns = new AtomicInteger();

    /**
     * Gives the device a camera "0" with a flash unit, its torch off, and counts each time the
     * torch is switched on.
     */
    static CameraManager flashCamera(AtomicInteger torchOns) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Marks the new camera as having a flash unit, which its characteristics do not report
        // until set.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // Puts the torch in a known off state, so the callback's report of the current state adds
        // nothing to the count.
        cameraManager.setTorchMode("0", false);
        // Only switches to on are counted and switches to off are ignored, so each flash adds
        // exactly one.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    torchOns.incrementAndGet();
                }
            }
        }, null);
        // Also reports the flash feature through the package manager, so a FEATURE_CAMERA_FLASH
        // check finds it as well as the camera list.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return cameraManager;
    }

    /**
     * How often the torch went on in the next few milliseconds.
     */
    static int torchOnCount(AtomicInteger torchOns, long millis) throws InterruptedException {
        // Measured as a difference over a real sleep, so switch-ons from before the call are left
        // out; 0 over 150 ms means no flashing in that window.
        int before = torchOns.get();
        Thread.sleep(millis);
        return torchOns.get() - before;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        cameraManager = flashCamera(torchOns);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        // Each test stands for a new process: the earlier tests' local receivers are gone.
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        // The field is static, hence the null target; clearing it makes the next getInstance build
        // a manager with no receivers.
        localBroadcasts.set(null, null);
    }

    private static void idle(long millis) {
        // Runs the paused main looper forward by the given time and runs the tasks that fall due;
        // idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int torchOnCount(long millis) throws InterruptedException {
        return torchOnCount(torchOns, millis);
    }

    private ServiceController<Callservice> runStartedCallservice() {
        // Returns null when no start is pending, so the check on the next line throws in that
        // case.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Callservice.class.getName(), started.getComponent().getClassName());
        // Recorded starts do not run by themselves; the service is built from the recorded intent
        // and given start id 1.
        return Robolectric.buildService(Callservice.class, started).create().startCommand(0, 1);
    }

    private void grantNotificationAccess() {
        // Android lists listeners that have notification access in this secure setting, so writing
        // NotificationService there grants access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    private void post(String packageName, String category) {
        // The category is the only field that varies; a null category gives a notification with
        // none.
        Notification notification = new Notification.Builder(app, "alerts").setCategory(category).build();
        // Each post uses a new service instance, called directly as the system would call it when
        // a notification is posted.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                0, 0, notification, Process.myUserHandle(), null, 0));
    }

    @Test
    public void mainStoresItsSettingsAcrossReopening() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        // Before activation the notification section is dimmed to 0.4 alpha.
        assertEquals(0.4f, main.findViewById(R.id.layoutNotification).getAlpha(), 0);
        main.findViewById(R.id.btnActive).performClick();
        ((SwitchCompat) main.findViewById(R.id.swBlink)).setChecked(true);
        ((SeekBar) main.findViewById(R.id.seekBar1)).setProgress(250);
        ((SeekBar) main.findViewById(R.id.seekBar3)).setProgress(4);
        // The stored value is the progress plus 50: progress 250 gives 300 ms, and count bar
        // progress 4 gives 5 under "no".
        assertEquals(300, preferences.getInt(Main.FLAG_FLASH_ON_MILISECOND, 0));
        assertEquals(5, preferences.getInt("no", 0));

        // A second Main built over the same preferences must read every value back.
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(main.findViewById(R.id.btnActive).isActivated());
        assertEquals(1f, main.findViewById(R.id.layoutNotification).getAlpha(), 0);
        assertTrue(((SwitchCompat) main.findViewById(R.id.swBlink)).isChecked());
        assertEquals(250, ((SeekBar) main.findViewById(R.id.seekBar1)).getProgress());
        assertEquals("300ms", ((TextView) main.findViewById(R.id.textView3)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.textView7)).getText().toString());
    }

    @Test
    public void alertSwitchesGoThroughNotificationAccess() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        SwitchCompat incoming = main.findViewById(R.id.swIncoming);
        // Without notification access the switch opens the listener settings screen and falls back
        // unchecked.
        incoming.setChecked(true);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        assertFalse(incoming.isChecked());

        grantNotificationAccess();
        // After access is granted, the returned result turns the switch on and stores the flag.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(incoming.isChecked());
        assertTrue(preferences.getBoolean(Main.FLAG_INCOMING_CALL, false));
        ((SwitchCompat) main.findViewById(R.id.swNotification)).setChecked(true);
        assertTrue(preferences.getBoolean(Main.FLAG_INCOMING_TEXT, false));
        // Text alerts mark the default SMS app with "Lock", the value the app list stores for a
        // chosen app.
        assertEquals("Lock", preferences.getString(SMS_APP, null));
    }

    @Test
    public void startFlashesWithTheStoredTimingUntilStop() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        main.findViewById(R.id.btnActive).performClick();
        ((SeekBar) main.findViewById(R.id.seekBar1)).setProgress(0);
        ((SeekBar) main.findViewById(R.id.seekBar2)).setProgress(0);
        // Both bars are at progress 0, which by the +50 rule is 50 ms each.
        main.findViewById(R.id.b1).performClick();
        ServiceController<Callservice> service = runStartedCallservice();
        // 50 ms on and off, two flashes a round, repeated while started from Main.
        assertTrue(torchOnCount(1000) > 3);

        main.findViewById(R.id.b2).performClick();
        // Stop clears MAIN_TURN_ON and requests the service stop.
        assertFalse(preferences.getBoolean("MAIN_TURN_ON", true));
        assertEquals(Callservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop request, so the service is destroyed by hand;
        // afterwards the torch must be off and stay off.
        service.destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(0, torchOnCount(200));
    }

    @Test
    public void backAfterFiveSecondsGoesThroughTheInterstitialAndFinishes() throws Exception {
        // Cleared so the positive value after back shows that back set it.
        PermissionUtils.INSTANCE.setLastClick(0);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnActive).performClick();
        // Back within 5 s of opening skips the interstitial; Main reads the wall clock.
        Thread.sleep(5100);
        main.findViewById(R.id.ivBack).performClick();
        assertTrue(main.isFinishing());
        assertTrue(PermissionUtils.INSTANCE.getLastClick() > 0);
        assertTrue(Main.backFromMain);
        assertEquals(2, MyApplication.getCountOpenApp(app));
    }

    @Test
    public void masterSwitchDimsTheControlsAndStoresEnablef() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnActive).performClick();
        // Runs work posted by the activate click before the master switch is read.
        idle(0);
        SwitchCompat master = main.findViewById(R.id.switchForActionBar);
        assertTrue(master.isChecked());
        master.setChecked(false);
        assertFalse(preferences.getBoolean("enablef", true));
        assertEquals(0.4f, main.findViewById(R.id.layoutFlashingSpeed).getAlpha(), 0);
    }

    @Test
    public void callserviceFlashesTheStoredCountOnceAndStops() throws Exception {
        // One pending request ("call" 1), 100 ms on and off, and 3 flashes per round under "no".
        preferences.edit().putBoolean(Main.FLAG_FLASH_STATUS, true).putInt("call", 1)
                .putInt("on", 100).putInt("off", 100).putInt("no", 3).commit();
        app.startService(new Intent(app, Callservice.class));
        ServiceController<Callservice> service = runStartedCallservice();
        // Starting takes the request: "call" is already 0 as soon as the start command returns.
        assertEquals(0, preferences.getInt("call", 1));
        // Polls up to 300 times at 10 ms, about 3 s, running main-looper tasks between sleeps
        // until the service stops itself.
        for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Exactly three switch-ons, one round of the stored count of 3.
        assertEquals(3, torchOns.get());

        // A restart with no new request does not flash again.
        service = Robolectric.buildService(Callservice.class).create().startCommand(0, 2);
        assertEquals(0, torchOnCount(150));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void callserviceDoesNotFlashWhenOffOrOnALockedScreen() throws Exception {
        // The flash status flag is unset and reads false, so the pending request is dropped.
        preferences.edit().putInt("call", 1).commit();
        ServiceController<Callservice> service = Robolectric.buildService(Callservice.class).create().startCommand(0, 1);
        assertEquals(0, torchOnCount(150));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Second case: flashing is on but the skip-when-locked setting is set and the keyguard
        // reports locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        preferences.edit().putBoolean(Main.FLAG_FLASH_STATUS, true).putBoolean(Main.FLAG_UN_USE_WHEN_LOCK, true)
                .putInt("call", 1).commit();
        service = Robolectric.buildService(Callservice.class).create().startCommand(0, 1);
        assertEquals(0, torchOnCount(150));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void messageNotificationFlashesAndStopsAfterOneAndAHalfSeconds() throws Exception {
        preferences.edit().putBoolean(Main.FLAG_FLASH_STATUS, true).putBoolean(Main.FLAG_INCOMING_TEXT, true).commit();
        post(SMS_APP, Notification.CATEGORY_MESSAGE);
        ServiceController<Callservice> service = runStartedCallservice();
        // Counted from the start: the first flash may come before this thread waits.
        Thread.sleep(300);
        assertTrue(torchOns.get() > 0);

        // The stop falls due at exactly 1500 ms of looper time: nothing at 1499, the stop at 1500.
        idle(1499);
        assertNull(shadowOf(app).getNextStoppedService());
        idle(1);
        assertEquals(Callservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void otherNotificationsStopTheFlashOrFollowTheRingerSwitches() {
        // An email notification from an app that is not the default SMS app requests a stop and
        // starts nothing.
        post(CHAT_APP, Notification.CATEGORY_EMAIL);
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());

        // Call alerts on but "ring" off, with the ringer set to normal just after, so a call
        // notification starts nothing.
        preferences.edit().putBoolean(Main.FLAG_INCOMING_CALL, true).putBoolean("ring", false).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        post(CHAT_APP, Notification.CATEGORY_CALL);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void chosenAppNotificationFlashesThroughTheMsgReceiver() {
        // Registers the background receivers so the local broadcast sent for a chosen app's
        // notification is received.
        BackgroundManager.getInstance().init(app).startReciver();
        // "Lock" under a package name marks that app as chosen.
        preferences.edit().putString(CHAT_APP, "Lock").commit();
        post(CHAT_APP, null);
        idle(0);
        // The receiver sets a pending request and starts Callservice, which runStartedCallservice
        // then checks.
        assertEquals(1, preferences.getInt("call", 0));
        runStartedCallservice();

        // SMS_APP has no "Lock" entry in this test and the notification has no category, so
        // nothing starts.
        post(SMS_APP, null);
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmRestartsThePhoneReceiverThatFlashesWhileItRings() {
        BackgroundManager.getInstance().init(app).startAlarmManager();
        BackgroundManager.getInstance().init(app).startAlarmManager();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two startAlarmManager calls leave one scheduled alarm, so a repeat call does not add a
        // second.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        // The alarm receiver is called directly; the phone broadcasts below reach the receiver it
        // registers.
        new BackgroundManager.AlarmReceiver().onReceive(app, new Intent());
        preferences.edit().putBoolean(Main.FLAG_INCOMING_CALL, true).commit();
        // Ringing with call alerts on starts Callservice; off-hook then requests its stop.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(0);
        runStartedCallservice();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        idle(0);
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void appListSwitchStoresWhoseNotificationsFlash() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        // A home app and a launcher app are installed; the list must show only the chat app, which
        // has a launcher entry.
        shadowOf(packageManager).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(home, homeFilter);
        ComponentName chat = new ComponentName(CHAT_APP, CHAT_APP + ".Chat");
        shadowOf(packageManager).addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(chat, launcher);

        Activity appList = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = appList.findViewById(R.id.installed_app_list);
        // Polls up to 200 times at 10 ms for the adapter to be set, running main-looper tasks
        // between sleeps.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(1, list.getAdapter().getCount());
        SwitchCompat notifications = appList.findViewById(R.id.n);
        notifications.setChecked(false);
        assertFalse(preferences.getBoolean("noti", true));
        // A row view built from the adapter carries the per-app switch.
        SwitchCompat row = list.getAdapter().getView(0, null, list).findViewById(R.id.checkBoxEdit);
        row.setChecked(true);
        // Checked stores "Lock" under the package name; unchecked stores the package name itself
        // rather than removing the key.
        assertEquals("Lock", preferences.getString(CHAT_APP, null));
        row.setChecked(false);
        assertEquals(CHAT_APP, preferences.getString(CHAT_APP, null));
    }

    @Test
    public void advancedSettingsStoreTheRingerSwitchesAndOpenTheAppList() {
        Activity advanced = Robolectric.buildActivity(AdvancedFlashActivity.class).setup().get();
        SwitchCompat ring = advanced.findViewById(R.id.swRing);
        // The ringer switch starts on when nothing is stored yet.
        assertTrue(ring.isChecked());
        ring.setChecked(false);
        assertFalse(preferences.getBoolean("ring", true));
        advanced.findViewById(R.id.btnApps).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(advanced).getNextStartedActivity().getComponent().getClassName());
    }
}
