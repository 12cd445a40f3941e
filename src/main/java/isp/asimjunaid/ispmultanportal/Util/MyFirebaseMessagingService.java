/*
 * Receives push messages from Firebase Cloud Messaging and fans each one out to several places in
 * a fixed order: an in-app local broadcast, a row in the notes database, debug logs, a system
 * notification, and a short toast. Every step that reads the notification payload sits in its own
 * try block, so one failing step does not stop the others. Posting the system notification also
 * saves the title and body through SharedPrefManager, so other screens can show the latest message
 * after the notification is gone.
 */
package isp.asimjunaid.ispmultanportal.Util;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import isp.asimjunaid.ispmultanportal.MyPersonalNotes.DatabaseHelper;
import isp.asimjunaid.ispmultanportal.R;

import java.util.Calendar;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
   private static final String TAG = "navTest";
   private MyConstants myConstants = new MyConstants();
   private DatabaseHelper databaseHelper;
   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
       // A new helper is built for every message, using the service itself as the Context.
       databaseHelper = new DatabaseHelper(this);
       // Read once so that the stored timestamp and the logged timestamp are the same value.
       Date currentTime = Calendar.getInstance().getTime();

       // getNotification() returns null for data-only messages, so the NullPointerException is
       // caught here and only the broadcast is skipped.
       try {
           // Receivers must register for exactly this action string and read the extras under the
           // keys spelled "notfiTitle" and "notifBody" as they stand.
           Intent intent = new Intent("isp.asimjunaid.ispmultanportal_FCM-MESSAGE");
           intent.putExtra("notfiTitle", remoteMessage.getNotification().getTitle());
           intent.putExtra("notifBody", remoteMessage.getNotification().getBody());
           LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
       } catch (Exception e){e.printStackTrace();}

       try{
           // The title, the body and the time it arrived are stored.
           databaseHelper.addNewNotification(remoteMessage.getNotification().getTitle(),
                   remoteMessage.getNotification().getBody(),
                   currentTime.toString(),1);
           Log.d(TAG, "onMessageReceived: Current time is: "+currentTime.toString());
           Log.d(TAG, "onMessageReceived: Title is: "+remoteMessage.getNotification().getTitle());
           Log.d(TAG, "onMessageReceived: Current time is: "+remoteMessage.getNotification().getBody());

       }catch(Exception e){Log.d(TAG, "Not inserted in database");e.printStackTrace();}
       // Check if message contains a data payload.
       if (remoteMessage.getData().size() > 0) {
           for(String key : remoteMessage.getData().keySet()){
               Log.d(TAG, "onMessageReceived: in for loop "+remoteMessage.getData().get(key));
           }
           Log.d(TAG, "onMessageReceived: "+remoteMessage.getData().toString());

       }

       // Check if message contains a notification payload.
       if (remoteMessage.getNotification() != null) {
           Log.d(TAG, "onMessageReceived notification: " + remoteMessage.getNotification().getTitle());
           Log.d(TAG, "onMessageReceived notification: " + remoteMessage.getNotification().getBody());

       }
       try {
           showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
       } catch (Exception e){
           e.printStackTrace();
       }

       // FCM calls onMessageReceived on a worker thread, and Toast needs a Looper thread, so the
       // toast is posted to the main looper.
       Handler handler = new Handler(Looper.getMainLooper());
       handler.post(new Runnable() {
           @Override
           public void run() {
               Toast.makeText(getApplicationContext(), "New notification from ISP",Toast.LENGTH_SHORT).show();
           }
       });

   }

   /**
    * Builds a notification on the "MyNotifications" channel with the default notification sound,
    * posts it, and then records the title and body in shared preferences.
    */
   public  void showNotification(String title, String body) {

       Uri alramSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


       NotificationCompat.Builder mBuilder =
               new NotificationCompat.Builder(this, "MyNotifications");
       mBuilder.setContentTitle(title);
       mBuilder.setContentText(body);
       mBuilder.setSound(alramSound);
       // With auto-cancel off, tapping the notification does not remove it from the shade.
       mBuilder.setAutoCancel(false);
       mBuilder.setSmallIcon(R.drawable.logo);
       mBuilder.build();
       // A fixed id means each new message replaces the previous one instead of stacking; for
       // example, two messages arriving in a row leave one entry showing the second.
       int notificationId = 999;
       NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
       notificationManager.notify(notificationId, mBuilder.build());

       // This overwrites the single stored title and body, so only the most recent message is
       // kept, and haveNotification() returns true from then on.
       SharedPrefManager.getInstance(this).userNotification(title,body);

   }

}
