/*
 * Checks the first launch: once the main looper has no tasks left, Splash has started
 * LanguageScreenActivity, is finishing, and has started nothing else.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallGoesFromSplashToLanguageScreen() throws Exception {
        // Run before any screen is built, as MessagingTest does before building its service.
        Start.installContentProviders();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs every task that falls due, including delayed ones, which carries Splash through to
        // starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LanguageScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash ad flow moves on exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
