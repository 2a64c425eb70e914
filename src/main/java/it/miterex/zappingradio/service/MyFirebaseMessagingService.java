/*
 * Turns each incoming push message that has a non-empty data payload into a local notification
 * that opens MainActivity.
 */
package it.miterex.zappingradio.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.miterex.zappingradio.MainActivity;
import it.miterex.zappingradio.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        try {
            // Messages without data entries are skipped; a missing title or body key yields null
            // from the map, and that null is passed on as is.
            if (remoteMessage.getData().size() > 0) {

                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("notification", true);
                notificationUtils.showNotificationMessage(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), resultIntent);
            }
        }
        catch (Exception ex) {
            // Any failure while building the notification is printed and dropped, so that message
            // never produces a notification.
            ex.printStackTrace();
        }
    }
}
