/*
 * Listens to posted status-bar notifications and decides, per notification, whether to start or
 * stop Callservice. It then broadcasts the posting package name in-process under the action "Msg".
 * The decision reads the default shared preferences: a master switch, per-type switches for calls
 * and texts, and one switch per ringer mode. It also uses the notification's category, or its
 * channel id when there is no category. Starting Callservice first writes "call" = 1 to
 * preferences.
 */
package com.draletro.flashlight.flashalert

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class NotificationService : NotificationListenerService() {
    /**
     * Taken from MyApplication in onCreate; every later use dereferences it with !!.
     */
    private var context: Context? = null
    override fun onCreate() {
        super.onCreate()
        context = MyApplication.getAppContext()
        Log.e("Notifaction", "Run")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onListenerConnected() {
        Log.e("Linser", "Conected")
        super.onListenerConnected()
    }
    override fun onListenerDisconnected() {
        Log.e("Linser", "disconedte")
        super.onListenerDisconnected()
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        try {
            val notification = sbn.notification
            // System charging-state notifications are dropped entirely, with no broadcast.
            if (notification.category != null && notification.category == "sys") {
                if (sbn.tag != null && sbn.tag == "charging_state") {
                    return
                }
            }
            val packageName = sbn.packageName
            Log.e("Package", packageName)

            val i = Intent("Msg")
            i.putExtra("package", packageName)
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                applicationContext
            )
            val editor = sharedPreferences.edit()

            // "enablef" and "noti" both default to true, so processing runs when nothing has been
            // saved yet.
            if (sharedPreferences.getBoolean("enablef", true)) {
                if (sharedPreferences.getBoolean("noti", true)) {
                    if (notification.category!=null&&notification.category == "msg") {
                        // A message stops Callservice only after 1500 ms and processing continues.
                        // A start issued further down is therefore stopped 1.5 s later.
                        Handler(Looper.getMainLooper()).postDelayed({ context!!.stopService(Intent(context, Callservice::class.java)) }, 1500)
                    }
                    // Notifications without a category fall through to the channel check below
                    else if(notification.category!=null&&notification.category !="call") {
                        // Any other category besides "call" and "msg" stops Callservice and ends
                        // here without a broadcast.
                        context!!.stopService(Intent(context, Callservice::class.java))
                        return
                    }
                    // NoSuchMethodError is caught because getChannelId exists only from API 26. On
                    // older systems processing continues past the channel check.
                    try {
                        if (notification.category == null && notification.channelId != null) {
                            val messChannel = "mess"
                            if (notification.channelId.contains(messChannel)) {
                                context!!.stopService(
                                    Intent(
                                        context,
                                        Callservice::class.java
                                    )
                                )
                                return
                            }
                        }
                    } catch (e: NoSuchMethodError) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Unlike the other switches, "incomingcall" and "incomingtext" default to
                    // false, so calls and texts trigger nothing until enabled.
                    if (notification.category!=null&&notification.category == "call" && !sharedPreferences.getBoolean("incomingcall", false)) {
                        return
                    }
                    if (notification.category!=null&&notification.category == "msg" && !sharedPreferences.getBoolean("incomingtext", false)) {
                        return
                    }
                    // && binds tighter than ||, so this reads as (call) or (msg). Uncategorized
                    // notifications that got this far skip straight to the broadcast.
                    if (notification.category!=null&&notification.category == "call" || notification.category == "msg") {
                        val am =
                            context!!.getSystemService(AUDIO_SERVICE) as AudioManager
                        val ringerMode = am.ringerMode
                        // Each ringer mode has its own switch, defaulting to true. commit() writes
                        // "call" synchronously before the service starts. Any other ringer mode
                        // value starts nothing.
                        when (ringerMode) {
                            AudioManager.RINGER_MODE_NORMAL -> if (sharedPreferences.getBoolean(
                                    "ring",
                                    true
                                )
                            ) {
                                editor.putInt("call", 1)
                                editor.commit()
                                context!!.startService(Intent(context, Callservice::class.java))
                            }
                            AudioManager.RINGER_MODE_VIBRATE -> if (sharedPreferences.getBoolean(
                                    "vib",
                                    true
                                )
                            ) {
                                editor.putInt("call", 1)
                                editor.commit()
                                context!!.startService(Intent(context, Callservice::class.java))
                            }
                            AudioManager.RINGER_MODE_SILENT -> if (sharedPreferences.getBoolean(
                                    "silent",
                                    true
                                )
                            ) {
                                editor.putInt("call", 1)
                                editor.commit()
                                context!!.startService(Intent(context, Callservice::class.java))
                            }
                        }
                    }
                    // Sent for calls, messages and uncategorized notifications that passed the
                    // filters, whether or not Callservice was started.
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(i)
                }
            }

        } catch (e: Exception) {
            // Any failure, including a null context, is printed and the notification is ignored.
            e.printStackTrace()
        }


    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }


}
