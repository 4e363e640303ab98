/*
 * Checks the tools screen's flash modes against Robolectric's CameraManager, which
 * FlashTest.flashCamera prepares so that each torch-on adds to torchOns. The modes keep running
 * while the test thread sleeps, so results are read after real waits with FlashTest.torchOnCount
 * or with the shadow's torch state on camera "0". Each test builds a fresh ToolsActivity through
 * controller, which the lifecycle test also drives.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.draletro.flashlight.flashalert.Utilities.YadavCameraManager;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tools screen's SOS, DJ and screen-light modes on Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Atomic because the torch is switched while the test thread sleeps, and the test reads the
     * count.
     */
    private final AtomicInteger torchOns = new AtomicInteger();
    private CameraManager cameraManager;
    private ActivityController<ToolsActivity> controller;
    private ToolsActivity tools;

    @Before
    public void setUp() throws Exception {
        // The camera is prepared before the activity is built, so the screen works with it from
        // creation.
        cameraManager = FlashTest.flashCamera(torchOns);
        controller = Robolectric.buildActivity(ToolsActivity.class).setup();
        tools = controller.get();
        // Static field; cleared here so the final check shows this run set it.
        ToolsActivity.backFromTools = false;
    }

    private void click(int id) {
        tools.findViewById(id).performClick();
    }

    private boolean torchLit() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    @Test
    public void modesRunOneAtATimeAndStopWithTheTorchOff() throws Exception {
        // SOS flashes two or three times in 2300 ms; the range allows for timing.
        click(R.id.b1);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.remoteFlashOn).getVisibility());
        int sosFlashes = FlashTest.torchOnCount(torchOns, 2300);
        assertTrue(sosFlashes >= 2 && sosFlashes <= 3);

        // DJ replaces SOS directly and shows b1 again; at least five flashes in 500 ms.
        click(R.id.b3);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.b1).getVisibility());
        assertTrue(FlashTest.torchOnCount(torchOns, 500) >= 5);

        // b5 lights the torch steadily; b6 turns it off, hides remoteFlashOn and stops all
        // flashing.
        click(R.id.b5);
        Thread.sleep(100);
        assertTrue(torchLit());
        click(R.id.b6);
        assertFalse(torchLit());
        assertEquals(View.INVISIBLE, tools.findViewById(R.id.remoteFlashOn).getVisibility());
        assertEquals(0, FlashTest.torchOnCount(torchOns, 100));
        assertTrue(ToolsActivity.backFromTools);
    }

    @Test
    public void leavingStopsTheModeAndItWorksAgainOnReturn() throws Exception {
        click(R.id.b3);
        // Pausing and stopping the screen switches the mode off, torch included.
        controller.pause().stop();
        assertFalse(torchLit());
        assertEquals(0, FlashTest.torchOnCount(torchOns, 200));

        controller.start().resume();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.b3).getVisibility());
        click(R.id.b3);
        assertTrue(FlashTest.torchOnCount(torchOns, 300) >= 3);
        // Stops DJ so it does not run past the test.
        click(R.id.b4);
    }

    @Test
    public void aCameraErrorEndsTheModeWithoutAnUndeliveredError() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Collects errors RxJava could not deliver; removing the camera mid-DJ must not produce
        // any.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            click(R.id.b3);
            shadowOf(cameraManager).removeCamera("0");
            Thread.sleep(200);
            assertTrue(undelivered.isEmpty());
        } finally {
            // The handler is global, so it is reset even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void stoppingWhileATickWaitsForTheCameraLeavesTheTorchOff() throws Exception {
        // Holding this monitor keeps a DJ tick waiting, so b4 is clicked mid-tick; once released,
        // that tick must not relight the torch.
        synchronized (YadavCameraManager.getInstance()) {
            click(R.id.b3);
            // DJ ticks every 50 ms, so by now a tick is waiting for the camera.
            Thread.sleep(200);
            click(R.id.b4);
        }
        Thread.sleep(100);
        assertFalse(torchLit());
    }

    @Test
    public void masterSwitchHidesTheModesAndBackCountsAnOpen() {
        // Runs work posted during setup before the switch is toggled.
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat master = tools.findViewById(R.id.switchForActionBar);
        ViewGroup modes = tools.findViewById(R.id.layoutButtons);
        // Unchecking stores enablef false and hides the first mode button; checking shows it
        // again.
        master.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(tools).getBoolean("enablef", true));
        assertEquals(View.INVISIBLE, modes.getChildAt(0).getVisibility());
        master.setChecked(true);
        assertEquals(View.VISIBLE, modes.getChildAt(0).getVisibility());

        // Back finishes the screen and leaves the open count at 2.
        click(R.id.ivBack);
        assertEquals(2, MyApplication.getCountOpenApp(RuntimeEnvironment.getApplication()));
        assertTrue(tools.isFinishing());
    }
}
