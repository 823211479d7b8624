/*
 * Turns each incoming Firebase data message into a system notification that opens MainActivity.
 * onMessageReceived checks the isNotificationEnabled flag in the notifications preferences,
 * treating a missing flag as on. sendNewNotification then takes the title and message from the
 * data map and bumps the shared counter. It builds the tap intent and the notification with that
 * counter as their id.
 */
package velterel.com.goldbuzz.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.MainActivity;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Static, so it persists across messages while the process lives; it restarts at 0 when the
     * process is recreated, and the first notification uses 1.
     */
    private static int notificationId = 0;



    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        SharedPreferences sharedPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);
        boolean isEnabled = sharedPreferences.getBoolean("isNotificationEnabled", true);

        if(isEnabled) {
            sendNewNotification(data);
        }
    }


    private void sendNewNotification(Map<String, String> data) {
        // A missing key yields null for that text.
        String title = data.get("title");
        String message = data.get("message");

        // Incremented before use so the intent request code and the notification id below match. A
        // new id per message keeps earlier notifications from being replaced.
        ++notificationId;

        Class intentClass = MainActivity.class;

        PendingIntent pendingIntent = getPendingIntent(intentClass);

        showNotification(message, pendingIntent, title);
    }


    private PendingIntent getPendingIntent(Class intentClass) {
        Intent intent = new Intent(this, intentClass);
        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses
        // MainActivity if it is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The counter as request code gives each notification its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the stored intent if a code repeats after a restart.
        return PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private void showNotification(String message, PendingIntent pendingIntent, String title) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.main_logo)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once tapped; the defaults below add the system
        // light, sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
