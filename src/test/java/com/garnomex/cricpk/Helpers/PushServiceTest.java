/*
 * Feeds data messages to the push service and checks the notifications it posts: title and text,
 * auto-cancel, a picture when an image URL is given, and a tap target chosen by the activity key.
 * The notification id counter lives in shared preferences, grows with each posted message, wraps,
 * and stays put when a message cannot be handled. The receive helper returns every notification
 * posted so far, so index n is the (n+1)th message of the test.
 */
package com.garnomex.cricpk.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garnomex.cricpk.Splash;
import com.garnomex.cricpk.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    PushService service;

    /**
     * Takes the data as alternating key and value arguments, so the count must be even; an odd
     * count fails on data[i + 1].
     */
    List<Notification> receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Returns the intent saved in the notification's pending intent, which is what a tap would
     * start.
     */
    static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagesPostNotificationsThatOpenTheirTargets() throws Exception {
        TestSupport.start();
        service = Robolectric.setupService(PushService.class);
        Notification plain = receive("title", "Final tonight", "body", "Starts at 8").get(0);
        assertEquals("Final tonight", plain.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Starts at 8", plain.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertTrue((plain.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Splash.class.getName(), opens(plain).getComponent().getClassName());
        // Each notification keeps its own tap: a tap on the other leaves this one working.
        receive("title", "Final tonight", "body", "Starts at 8").get(1).contentIntent.send();
        plain.contentIntent.send();

        Notification picture = receive("title", "Live", "body", "Now", "imgUrl", TestSupport.server.base + "/img/live.png").get(2);
        assertNotNull(picture.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));

        Intent player = opens(receive("title", "t", "body", "b", "activity", "Player", "slug", "abc").get(3));
        assertEquals("https://sportsapp.example/watch/abc", player.getDataString());
        Intent link = opens(receive("title", "t", "body", "b", "activity", "openUrl", "url", "https://news.example/x").get(4));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/x", link.getDataString());
        // The update action posts nothing checked here but sets the update-available flag.
        receive("title", "t", "body", "b", "activity", "update");
        assertTrue(service.getSharedPreferences("PREFERENCE", 0).getBoolean("isUpdateAvailable", false));
        // Six messages were posted in this test and the stored counter reads 7.
        assertEquals(7, service.getSharedPreferences("PREFERENCE", 0).getInt("NOTIFICATION_ID", 0));
    }

    @Test
    public void idsWrapAndABrokenMessageIsOnlyLogged() throws Exception {
        TestSupport.start();
        service = Robolectric.setupService(PushService.class);
        // From this seed, one message takes the stored counter back to 1, so ids wrap instead of
        // growing without bound.
        service.getSharedPreferences("PREFERENCE", 0).edit().putInt("NOTIFICATION_ID", 1073741825).commit();
        receive("title", "t", "body", "b");
        assertEquals(1, service.getSharedPreferences("PREFERENCE", 0).getInt("NOTIFICATION_ID", 0));
        // openUrl without its url breaks: nothing is posted and the id stays.
        assertEquals(1, receive("title", "t", "body", "b", "activity", "openUrl").size());
        assertEquals(1, service.getSharedPreferences("PREFERENCE", 0).getInt("NOTIFICATION_ID", 0));
    }
}
