/*
 * Receives Firebase Cloud Messaging events and only logs them: the sender, any data payload and
 * the notification body.
 */
package com.draletro.flashlight.flashalert

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: ${remoteMessage.from}")


        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

        }

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: ${remoteMessage.notification!!.body}")
        }
    }

    override fun onNewToken(token: String) {
        // The new token is neither logged nor sent anywhere from this service.
        Log.d(TAG, "Refreshed token")
    }

    companion object {
        private const val TAG = "SERVICE"
    }
}
