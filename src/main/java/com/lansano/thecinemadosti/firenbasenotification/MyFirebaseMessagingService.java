/*
 * Turns incoming push messages into system notifications that open NavigationMainActivity when
 * tapped. onMessageReceived stores the notification's body and title in fields. It then checks the
 * show-notification preference from PreferenceServices and calls send, falling back to a default
 * title. send builds the tap intent and a NotificationCompat builder. On Android O and later it
 * first deletes the app's notification channels and creates the "cinemadosti" channel with sound,
 * lights, vibration and badge. Each notification gets a random id, so new ones usually add to
 * earlier ones rather than replace them.
 */
package com.lansano.thecinemadosti.firenbasenotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import java.util.List;
import java.util.Objects;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    Uri deepLink;
    private static final String CHANNEL_ID = "cinemadosti";
    /**
     * Body and title of the latest message, overwritten on each call.
     */
    String MessageBody = "";
    String title = "";
    /**
     * Only the notification payload is shown. The data map is read and logged but not used, so a
     * message without a notification part shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() == null) return;

        MessageBody = remoteMessage.getNotification().getBody();
        remoteMessage.getData();

        title = remoteMessage.getNotification().getTitle();

        // requireNonNull cannot fail here, because the null notification case returned above.
        Log.e(TAG, "Notification Message Body: " + Objects.requireNonNull(remoteMessage.getNotification()).getBody() + remoteMessage.getData());
        // When the user has turned notifications off, the message is dropped after logging.
        if (PreferenceServices.getInstance().getShowNotification()){
            // A message sent without a title is shown under the app name.
            if(title== null) {
                send(MessageBody, "The Cinema Dosti");
            }else{
                send(MessageBody, title);
            }
        }

    }


    private void send(String body, String title) {
        Intent intent = new Intent(this, NavigationMainActivity.class);
        // If NavigationMainActivity is already in the task, the activities above it are closed
        // instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same intent each time, so every notification shares one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 1);

        Random generator = new Random();
        // Notification id in 0..59999. Two messages rarely draw the same id, and when they do the
        // later one replaces the earlier.
        int n = generator.nextInt(60000);
        String CHANNEL_ID = "cinemadosti";

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. A null manager also takes the older path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null){
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            // The channel's id and the name shown to the user are both "cinemadosti", at default
            // importance.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            // The channel description becomes the body of the latest message.
            channel.setDescription(body);
            channel.enableLights(true);
            channel.setShowBadge(true);
            // From Android O, sound, lights and vibration come from the channel settings set here.
            channel.setSound(soundUri, attributes);
            channel.enableVibration(true);
            // Replace every existing channel with the freshly configured one
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            // On the first message the list may be empty, and then only the create below runs.
            if (notificationChannelList!=null && notificationChannelList.size()>0){
                for (int index = 0 ; index<notificationChannelList.size();index++){
                    notificationManager.deleteNotificationChannel(notificationChannelList.get(index).getId());
                }
            }
            notificationManager.createNotificationChannel(channel);

            // From Android O the builder must name an existing channel, which is why the channel
            // is created first.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(contentIntent);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo_square));
            mBuilder.setSmallIcon(R.drawable.app_logo_square);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        }else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(contentIntent)
            ;
            // Before Lollipop no accent color is set; only the icons are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo_square));
                mBuilder.setSmallIcon(R.drawable.app_logo_square);
                mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo_square));
                mBuilder.setSmallIcon(R.drawable.app_logo_square);
            }
        }

        Notification notification = mBuilder.build();
        // Default sound, vibration and lights are added to the notification. From Android O the
        // channel settings apply instead.
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(n, notification);
    }

}
