package com.draletro.flashlight.flashalert.Utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    private const val REQUEST_MANAGE_CALLS = 1001

    /**
     * Time in ms of the last interstitial shown; no other one is shown within 15 s of it.
     */
    var lastClick: Long = 0

    /**
     * The phone-state permission lets the background receiver see incoming calls.
     */
    fun isManageCallsGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED

    fun requestManageCallsPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_MANAGE_CALLS
        )
    }
}
