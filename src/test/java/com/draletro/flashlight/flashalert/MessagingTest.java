/*
 * Robolectric tests of MyFirebaseMessagingService that build a message bundle, pass it through
 * handleIntent in the form the platform delivers it, and read back what the service logged under
 * the tag "SERVICE". The checks cover the order of the sender, data and notification-body lines,
 * the sender-only case, and that a new token is announced without its value.
 */
package com.draletro.flashlight.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Push messages, delivered to the service as the platform delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * The platform delivers a message as a c2dm RECEIVE intent whose extras are the message;
     * Firebase's receiver starts the service with MESSAGING_EVENT and the service handles it.
     */
    private static List<String> deliver(Bundle message) throws Exception {
        // Run before the service is built, as LaunchTest does before its first screen.
        Start.installContentProviders();
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT"))
                .create().get().handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message));
        // Keeps only the messages logged under "SERVICE", in the order they were logged.
        return ShadowLog.getLogsForTag("SERVICE").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void messageIsLoggedWithSenderDataAndBody() throws Exception {
        Bundle message = new Bundle();
        // "from" becomes the sender; "color" and "count" are the data pairs.
        message.putString("from", "1234");
        message.putString("color", "red");
        message.putString("count", "2");
        // Keys with the gcm.n. prefix carry the notification part, here its body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Flash!");
        List<String> logs = deliver(message);
        assertEquals("From: 1234", logs.get(0));
        // The data line holds both pairs; only their presence is checked, not their order.
        assertTrue(logs.get(1).contains("color=red") && logs.get(1).contains("count=2"));
        assertEquals("Message Notification Body: Flash!", logs.get(2));
    }

    @Test
    public void messageWithoutPayloadLogsOnlyTheSender() throws Exception {
        Bundle message = new Bundle();
        message.putString("from", "1234");
        List<String> logs = deliver(message);
        // With no data and no notification part, the sender line is the only log line.
        assertEquals(List.of("From: 1234"), logs);
    }

    @Test
    public void newTokenIsNotLogged() {
        // Called directly on a new instance, with no message delivery.
        new MyFirebaseMessagingService().onNewToken("secret-token");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SERVICE");
        assertEquals("Refreshed token", logs.get(0).msg);
        // The logged message announces the refresh but must not contain the token.
        assertFalse(logs.get(0).msg.contains("secret-token"));
    }
}
