/*
 * Base activity for the app's screens: it logs creation and hides the navigation bar whenever
 * window focus changes. On Android 11 and above it uses the window insets controller, where a
 * swipe reveals the bar for a moment. Older versions instead set the systemUiVisibility flags for
 * hidden navigation in sticky immersive mode.
 */
package com.draletro.flashlight.flashalert.ui

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

abstract class BaseActivity : AppCompatActivity() {
    /**
     * A null window is ignored, and the settings are applied again on every call.
     */
    fun hideSystemNavigation(window: Window?) {
        if (window == null) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+: hide the navigation bar, it shows transiently on swipe
            val controller = ViewCompat.getWindowInsetsController(window.decorView)
            // With no controller returned, nothing is hidden on Android 11+.
            if (controller != null) {
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.navigationBars())
                // Keeps content laid out inside the system bar insets rather than drawn behind
                // them.
                window.setDecorFitsSystemWindows(true)
            }

        } else {
            // Android 10 or lower
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or  // Hide the navigation bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY    // Keep it hidden
                    )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d( javaClass.name, "onCreate()..." )

    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // hasFocus is ignored, so this runs on both gaining and losing focus and hides the bar
        // again after something has brought it back.
        hideSystemNavigation(window)

    }
}
