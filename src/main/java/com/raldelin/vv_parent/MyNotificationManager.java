/*
 * Builds and posts status-bar notifications from a Context supplied by the caller. Each posting
 * method wraps the caller's Intent in a PendingIntent and builds the notification with
 * NotificationCompat on channel NOTIF_CHANNEL_ID. It then posts it through the system
 * NotificationManager under a fixed ID, so a later notification of the same kind replaces the
 * earlier one. showSmallNotification puts the sound on the notification itself, while
 * createNotifChannel registers a channel carrying that sound before posting; showBigNotification
 * first downloads an image for a big-picture style.
 */
package com.raldelin.vv_parent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    private Context mCtx;
    /**
     * Channel ID used by all three builders; once a channel exists the system keeps its sound and
     * importance, so changing those takes a new ID.
     */
    public static final String NOTIF_CHANNEL_ID = "VV_PARENT_1";

    /**
     * Each ID serves both as the PendingIntent request code and as the notification ID.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and intent, replacing its
        // extras with the newest intent's.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCtx,
                ID_BIG_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary shows the message with HTML markup stripped, while the content text below
        // gets the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Downloads synchronously on the calling thread and gets null when the download fails.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, NOTIF_CHANNEL_ID)
            .setSmallIcon(R.drawable.smalllogo)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setStyle(bigPictureStyle)
                    .setSmallIcon(R.drawable.smalllogo)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.smalllogo))
                    .setContentText(message);
        notification = builder.build();


        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //getting the notification manager
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        //finally showing the notification
        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    //the method will show a small notification
    //parameters are title for message title, message for message text and an intent that will open
    //when you will tap on the notification
    public void showSmallNotification(String title, String message, Intent intent) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCtx,
                ID_SMALL_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mCtx.getPackageName() + "/" +R.raw.notification);

        Notification notification;
        // A sound set on the notification applies only below Android 8.0; from 8.0 the channel's
        // sound is used, which is why createNotifChannel sets it on the channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, NOTIF_CHANNEL_ID)
                .setSmallIcon(R.drawable.smalllogo)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSound(alarmSound)
                .setSmallIcon(R.drawable.smalllogo)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.smalllogo))
                .setContentText(message);
        notification = builder.build();


        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //getting the notification manager
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        //finally showing the notification
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    /**
     * Uses NotificationChannel, so it may only run on Android 8.0 or later, which the caller
     * checks first; it shares the small notification's ID as both request code and notify ID.
     */
    void createNotifChannel(String title, String message, Intent intent){
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCtx,
                ID_SMALL_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        String channelName = "MyApp events";
        // IMPORTANCE_DEFAULT makes a sound but does not pop up on screen.
        NotificationChannel channel = new NotificationChannel(NOTIF_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        // Configure the notification channel.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mCtx.getPackageName() + "/" +R.raw.notification);


        channel.setDescription("MyApp event controls");
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The channel plays the raw notification sound with notification usage attributes.
        channel.setSound(alarmSound,attributes);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, NOTIF_CHANNEL_ID)
                .setSmallIcon(R.drawable.smalllogo)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.smalllogo)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.smalllogo))
                .setContentText(message)
                .setChannelId(NOTIF_CHANNEL_ID);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //getting the notification manager
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        //finally showing the notification
        notificationManager.createNotificationChannel(channel);
        // Posted after the channel is registered; registering an ID that already exists leaves its
        // sound and importance as first created.
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
        Log.d("Constraints", "createNotifChannel: created="  + NOTIF_CHANNEL_ID);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Returns null on any IOException, including a malformed URL; BitmapFactory also yields
        // null when the bytes are not a decodable image.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
