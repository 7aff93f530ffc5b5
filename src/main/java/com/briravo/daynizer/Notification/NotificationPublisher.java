package com.briravo.daynizer.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms scheduled by NotificationManagement and posts the notification they carry
 * under the id they carry.
 */
public class NotificationPublisher extends BroadcastReceiver {
    /**
     * The scheduling side has to put the id and the notification under these exact keys.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id reads as 0, so such alarms share one id and each post replaces the previous
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        NotificationManager nMngr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMngr.notify(id, notification);
    }
}
