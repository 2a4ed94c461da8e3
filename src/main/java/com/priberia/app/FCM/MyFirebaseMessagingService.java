/*
 * Turns incoming Firebase data messages into system notifications about a product.
 * onMessageReceived reads an image link from the "url" key and a JSON object from the "title" key,
 * downloads the image, and passes the parsed fields to sendNotification. sendNotification picks
 * the target screen from the stored user id. showNotification then builds and posts the
 * notification and briefly wakes the screen. onNewToken stores the refreshed device token in
 * shared settings.
 */
package com.priberia.app.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priberia.app.Activities.CatalogDetailsActivity;
import com.priberia.app.Activities.SplashScreenActivity;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Controller.UserController;
import com.priberia.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String wakeLockTAG = "bmg:wakelogtag";
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("firebase", "From: " + remoteMessage.getData());
        // Null when the message has no "url" key. getBitmapfromUrl then fails to build a URL and
        // returns null, and the logo is shown instead of a picture.
        String imageUrl = remoteMessage.getData().get("url");
        String title = "";
        String detail = "";
        String id = "";

        Log.e(MyApplication.TAG, "onMessageReceived: " + remoteMessage.getData().get("url"));
        Log.e(MyApplication.TAG, "onMessageReceived: " + remoteMessage.getData().get("title"));

        // The image is fetched synchronously. Firebase calls onMessageReceived off the main
        // thread, so a blocking network call is allowed here.
        Bitmap bitmap;
        bitmap = getBitmapfromUrl(imageUrl);
        try {
            // The "title" value must be a JSON object string such as
            // {"name":"Chair","description":"Oak","id":42}; getInt also accepts "42" as a string.
            // Fields are read in order, so if "description" is missing the name is kept but detail
            // and id stay empty, and a malformed or missing string leaves all three empty.
            JSONObject object = new JSONObject(remoteMessage.getData().get("title"));
            title = object.getString("name");
            detail = object.getString("description");
            id = String.valueOf(object.getInt("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // productDetail is always passed as an empty string from here.
        sendNotification(title, detail, "", bitmap, imageUrl, id);

    }

    /**
     * Keeps the new device token under "UUID", where the next login or sign-up reads it to send it
     * to savetoken.
     */
    @Override
    public void onNewToken(String token) {
        MyApplication.setting.edit().putString("UUID", token).apply();
    }

    private void sendNotification(String title, String description, String productDetail, Bitmap bitmap, String image_url, String product_id) {

        Intent intent = new Intent(getApplicationContext(), CatalogDetailsActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromNotification", true);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("productDetail", productDetail);
        intent.putExtra("image_url", image_url);
        intent.putExtra("product_id", product_id);

        UserController userController = new UserController();
        String userId = userController.getUserId(getApplicationContext());

        // Users who are not logged in are sent to the splash screen instead of the product
        if (userId == null || userId.isEmpty() || userId.equalsIgnoreCase("null")) {
            // The splash intent carries none of the product extras, so the product named in the
            // message is not passed on.
            Intent splashIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showNotification(splashIntent, title, description, productDetail, bitmap);
        } else {
            showNotification(intent, title, description, productDetail, bitmap);

        }

    }

    public void showNotification(Intent intent, String title, String description, String productDetail, Bitmap bitmap) {

        String CHANNEL_ID = "channel-01";
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only used on Android O and later, where it is always IMPORTANCE_HIGH. Below O the
        // builder ignores the channel, and this value is never read.
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so repeating
            // this call on every message is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel Name", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The heading is a fixed text and the product name goes into the body. Auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setWhen(Calendar.getInstance().getTime().getTime())
                .setShowWhen(true).setSmallIcon(R.drawable.logo).setContentTitle("New Product Available.").setContentText(title)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.accentColor)).setAutoCancel(true);

        // A downloaded image becomes the expanded big picture; without one, the app logo is used
        // as the large icon.
        if (bitmap != null)
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        else
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // Ranges over 0 to 999. Two messages whose arrival times differ by a multiple of 1000 ms
        // get the same id, so the later notification, with its PendingIntent extras under
        // FLAG_UPDATE_CURRENT, replaces the earlier one.
        int NOTIFY_ID = (int) (System.currentTimeMillis() % 1000);
        // The notification id is the request code, so each notification keeps its own extras.
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFY_ID, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());

        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, wakeLockTAG);
        // The timeout releases the lock by itself after 15 s, and no other code releases it.
        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on for that time.
        wakeLock.acquire(15000 /*15 Second*/);

    }

    /**
     * Blocks on the network until the whole image is read. Returns null on any failure: a null or
     * malformed URL, a failed connection, or data BitmapFactory cannot decode, in which case
     * decodeStream itself returns null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


}
