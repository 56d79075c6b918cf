/*
 * Turns incoming push data messages into system notifications. onMessageReceived hands the data
 * map to sendPayloadNotification, which needs a non-empty "notification" entry, broadcasts a local
 * "update-message" intent, then parses the "data" entry as an Event. An event with a positive id
 * leads to sendEventNotification, which builds a notification with a coloured event icon and tap
 * extras. Otherwise, a payload mentioning "testNotification" leads to sendTestNotification. Both
 * senders choose a sound and get a channel for it from channel(), and both use the gson field that
 * sendPayloadNotification sets first.
 */
package au.gov.elririo.sa.ui.activities;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.PnsNotification;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.IconUtils;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set at the start of each payload; the two send methods read it, so they must only run after
     * sendPayloadNotification has assigned it.
     */
    private Gson gson;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are handled, so a message with an empty data map shows nothing.
        if (remoteMessage.getData().size() > 0) sendPayloadNotification(remoteMessage.getData());
    }

    private void sendPayloadNotification(Map<String, String> data) {

        gson = new Gson();

        if (data != null) {

            // Holds the JSON for the title, body and optional sound, which the send methods parse
            // as a PnsNotification.
            String notification = data.get("notification");

            if (notification != null && !notification.equals("")) {

                Intent notificationIntent = new Intent(this, SplashScreenActivity.class);

                // The same intent is first broadcast locally under this action and later reused as
                // the tap target of the notification.
                notificationIntent.setAction("update-message");
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this)
                        .sendBroadcast(notificationIntent);

                String strEvent = data.get("data");

                if (strEvent != null && !strEvent.equals("")) {

                    Event event = gson.fromJson(strEvent, Event.class);

                    // Ids of zero or below are not real events; such payloads only produce a
                    // notification if they are test messages.
                    if (event.getId() > 0) {
                        sendEventNotification(notification, event, notificationIntent);
                    } else {
                        // This is a plain substring test on the raw JSON text, so the marker may
                        // appear anywhere in it, as a key or as a value.
                        if (strEvent.contains("testNotification")) {
                            sendTestNotification(getApplicationContext(), notificationIntent, notification);
                        }
                    }
                }
            }
        }
    }

    private void sendEventNotification(String notification, final Event event, Intent notificationIntent) {
        PnsNotification pnsNotification = gson.fromJson(notification, PnsNotification.class);

        final Context context = getApplicationContext();

        PreferenceUtils<EventConfig> configProvider = new PreferenceUtils<>(context);

        EventConfig config = configProvider.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        IconUtils iconUtils = new IconUtils(context);
        ConfigUtils configUtils = new ConfigUtils(config);

        String pinColor = configUtils.getPrimaryColor(event.getCategory(), event.getStatus());

        Bitmap largeIcon = iconUtils.createEventIcon(R.layout.custom_map_layer_icon, event, pinColor, false, false, "");

        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The simple class name of the foreground task's top activity goes into the intent. For
        // example, "a.b.MapActivity" splits into three parts, giving the extra "MapActivity".
        if (manager != null && !manager.getRunningTasks(1).isEmpty()) {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = manager.getRunningTasks(1).get(0);
            ComponentName top = foregroundTaskInfo.topActivity;
            String[] parts = top.getClassName().split("\\.");
            if (parts.length > 0)
                notificationIntent.putExtra("className", parts[parts.length - 1]);
        }

        notificationIntent.putExtra("eventId", event.getId());
        notificationIntent.putExtra("category", event.getCategory());
        // Intent matching compares actions but not extras. Giving each notification a unique
        // action stops request code 0 with FLAG_UPDATE_CURRENT from overwriting the eventId of
        // earlier, still-pending notifications.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(pnsNotification.getTitle());
        builder.setContentText(pnsNotification.getBody());
        builder.setColor(Color.argb(0x00, 0x00, 0x3F, 0x5E));
        builder.setSmallIcon(R.drawable.alert_sa);
        builder.setAutoCancel(true);
        builder.setLargeIcon(largeIcon);

        // Using the event id as the notification id means a later push for the same event replaces
        // its earlier notification.
        final Double notificationId = (double) event.getId();

        builder.setContentIntent(intent);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (pnsNotification.getSound() != null) {
            Uri tempUri = Uri.parse(pnsNotification.getSound());
            // Opening the URI checks that the sound exists on this device. Any failure, including
            // a bad URI, is caught and leaves the default sound in place.
            try (InputStream inputStream = getContentResolver().openInputStream(tempUri)) {
                // The custom sound is used only if the URI opens and has a first byte. Otherwise
                // the default sound stays.
                if (inputStream == null || inputStream.read() < 0) {
                    // The uri specified does not exist on this device, so use default the alarm.
                } else {

                    // The uri is valid, so changing the current System.sound
                    alarmSound = tempUri;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.setSound(alarmSound);
        // The channel id is derived from the chosen sound, so on Android 8 and later the channel
        // plays that same sound.
        builder.setChannelId(channel(alarmSound));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId.intValue(), builder.build());
    }

    /**
     * From Android 8 a notification is shown only in a channel and plays the channel's sound, not
     * its own, so each sound gets a channel of its own.
     */
    private String channel(Uri sound) {
        // For example, the default sound gives "alerts " followed by its URI text. Re-creating a
        // channel that already exists does not change its sound, so a new sound needs a new id.
        String id = "alerts " + sound;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, "Alerts", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return id;
    }

    private void sendTestNotification(Context context, Intent notifyIntent, String notification) {
        PnsNotification pnsNotification = gson.fromJson(notification, PnsNotification.class);

        final PendingIntent intent = PendingIntent.getActivity(this, 0,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Missing or unparsable notification JSON falls back to the fixed test title and body.
        if (pnsNotification != null && pnsNotification.getTitle() != null && pnsNotification.getBody() != null) {
            builder.setContentTitle(pnsNotification.getTitle());
            builder.setContentText(pnsNotification.getBody());
        } else {
            builder.setContentTitle("Test Notification");
            builder.setContentText("This is a test notification");
        }
        builder.setColor(Color.argb(0x00, 0x00, 0x3F, 0x5E));
        builder.setSmallIcon(R.drawable.alert_sa);
        builder.setAutoCancel(true);

        final Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.alert_sa);

        builder.setLargeIcon(bm);
        builder.setContentIntent(intent);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
        builder.setChannelId(channel(alarmSound));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Test notifications share id 0, so each one replaces the one before it.
        notificationManager.notify(0, builder.build());
    }
}
