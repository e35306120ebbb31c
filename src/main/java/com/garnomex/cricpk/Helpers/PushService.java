/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived copies six
 * string fields of the data payload into instance fields and calls showNotification, which reads
 * those fields back. The "activity" value picks what a tap opens. A non-empty imgUrl switches to a
 * big-picture style whose image is downloaded inline. A counter kept in shared preferences gives
 * each notification its id and pending-intent request code. An exception anywhere in handling is
 * printed and that message produces no notification.
 */
package com.garnomex.cricpk.Helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garnomex.cricpk.R;
import com.garnomex.cricpk.Splash;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import androidx.core.app.NotificationCompat;

public class PushService extends FirebaseMessagingService {
    /**
     * These fields hold only the latest message; a key missing from the payload leaves its field
     * null.
     */
    public String title="";
    public String body="";
    public String activity="";
    public String imgUrl="";
    public String slug="";
    public String url="";



    /**
     * A refreshed registration token is ignored here.
     */
    @Override
    public void onNewToken(String s) {

    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
            activity = remoteMessage.getData().get("activity");
            imgUrl = remoteMessage.getData().get("imgUrl");
            slug = remoteMessage.getData().get("slug");
            url = remoteMessage.getData().get("url");
            showNotification();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    public final void showNotification() {

        SharedPreferences sp = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // The counter starts at 1 when nothing has been stored yet.
        int n_id = sp.getInt("NOTIFICATION_ID", 1);

        Intent notificationIntent;

        if(activity!=null&&activity.equals("Player")){
            notificationIntent = new Intent( this , Splash.class );
            notificationIntent.setData(Uri.parse("https://sportsapp.example/watch/"+slug));
        } else if (activity!=null&&activity.equals("openUrl")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(url));
        } else if(activity!=null&&activity.equals("update")) {
            SharedPreferences sharedPreferences;
            sharedPreferences = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isUpdateAvailable",true).apply();
            FirebaseMessaging.getInstance().subscribeToTopic("oldVersion");
            notificationIntent = new Intent ( this , Splash.class );
        }else {
            notificationIntent = new Intent ( this , Splash.class );
        }

        // FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the task, the activities
        // above it are removed.
        notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

        Uri defaultSoundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);

        // The counter gives each pending intent its own request code, so notifications don't
        // overwrite each other's tap target; FLAG_ONE_SHOT allows one use.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, n_id,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder eBuilder;
        // From API 26 a notification needs a channel; creating channel "1" again on each message
        // leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "SportsApp";
           int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("1",
                    description, importance);

           Objects.requireNonNull(notificationManager).createNotificationChannel(channel);

            eBuilder = new NotificationCompat.Builder(
                    getApplicationContext(), channel.getId());

        } else {
            eBuilder = new NotificationCompat.Builder( getApplicationContext(), (String) null );
        }

        if(imgUrl!=null&&!imgUrl.equals("")) {
            eBuilder.setSmallIcon(R.drawable.ic_stat_notification);
            eBuilder.setContentTitle(title);
            eBuilder.setContentText( body);
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
            Bitmap image = null;
            // The download runs on the message-handling thread; on any failure the image stays
            // null and the notification is still posted.
            try {
                URL url = new URL(imgUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            s.bigPicture(image);
            eBuilder.setStyle(s);
            eBuilder.setAutoCancel(true);
            eBuilder.setSound(defaultSoundUri);
            eBuilder.setContentIntent(pendingIntent);
        } else {
            eBuilder.setSmallIcon(R.drawable.ic_stat_notification);
            eBuilder.setContentTitle(title);
            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
            s.bigText(body);
            eBuilder.setStyle(s);
            eBuilder.setContentText( body);
            eBuilder.setAutoCancel(true);
            eBuilder.setSound(defaultSoundUri);
            eBuilder.setContentIntent(pendingIntent);
        }



        // Once the counter passes 2^30 it restarts: a stored 1073741825 becomes 0 and then 1,
        // which keeps the increment well away from int overflow.
        if(n_id>1073741824){
            n_id = 0;
        }

        // The request code above used the value before this increment: with 5 stored, the pending
        // intent gets 5, the notification id is 6, and 6 is saved.
        n_id++;

        Objects.requireNonNull(notificationManager).notify(n_id , eBuilder.build());

        // apply writes asynchronously; the next message reads the new value from the in-memory
        // preferences.
        sp.edit().putInt("NOTIFICATION_ID",n_id).apply();
    }
}
