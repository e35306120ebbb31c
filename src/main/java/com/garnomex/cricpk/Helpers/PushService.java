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

import z.i_2;
import z.j_2;
import z.k_2;

public class PushService extends FirebaseMessagingService {
    public String title="";
    public String body="";
    public String activity="";
    public String imgUrl="";
    public String slug="";
    public String url="";



    @Override
    public void onNewToken(String s) {

    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            title = (String) remoteMessage.h0().get("title");
            body = (String) remoteMessage.h0().get("body");
            activity = (String) remoteMessage.h0().get("activity");
            imgUrl = (String) remoteMessage.h0().get("imgUrl");
            slug = (String) remoteMessage.h0().get("slug");
            url = (String) remoteMessage.h0().get("url");
            showNotification();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    public final void showNotification() {

        SharedPreferences sp = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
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
            FirebaseMessaging.a().b("oldVersion");
            notificationIntent = new Intent ( this , Splash.class );
        }else {
            notificationIntent = new Intent ( this , Splash.class );
        }

        notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

        Uri defaultSoundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        k_2 eBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "SportsApp";
           int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("1",
                    description, importance);

           Objects.requireNonNull(notificationManager).createNotificationChannel(channel);

            eBuilder = new k_2(
                    getApplicationContext(), channel.getId());

        } else {
            eBuilder = new k_2( getApplicationContext(), null );
        }

        if(imgUrl!=null&&!imgUrl.equals("")) {
            eBuilder.s.icon = R.drawable.ic_stat_notification;
            eBuilder.e(title);
            eBuilder.d( body);
            i_2 s = new i_2();
            Bitmap image = null;
            try {
                URL url = new URL(imgUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            s.b = image;
            eBuilder.h(s);
            eBuilder.c(true);
            eBuilder.g(defaultSoundUri);
            eBuilder.g = pendingIntent;
        } else {
            eBuilder.s.icon = R.drawable.ic_stat_notification;
            eBuilder.e(title);
            j_2 s = new j_2();
            s.d(body);
            eBuilder.h(s);
            eBuilder.d( body);
            eBuilder.c(true);
            eBuilder.g(defaultSoundUri);
            eBuilder.g = pendingIntent;
        }



        if(n_id>1073741824){
            n_id = 0;
        }

        n_id++;

        Objects.requireNonNull(notificationManager).notify(n_id , eBuilder.a());

        sp.edit().putInt("NOTIFICATION_ID",n_id).apply();
    }
}
