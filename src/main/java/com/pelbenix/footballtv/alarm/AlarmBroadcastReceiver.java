package com.pelbenix.footballtv.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelbenix.footballtv.R;
import com.pelbenix.footballtv.ui.MainActivity;

/**
 * Posts a notification for a match alarm, using the title, text and id carried in the intent
 * extras.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmBroadcastReceiver";

    /**
     * The channel id and the three extra keys must match what the alarm sender uses. A key that is
     * absent gives a null title or text, or id 0.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "fotv_channel_01";
    static final String NOTIFICATION_TITLE = "match_title";
    static final String NOTIFICATION_TEXT = "match_text";
    static final String NOTIFICATION_ID = "match_id";

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent
     * broadcast.  During this time you can use the other methods on
     * BroadcastReceiver to view/modify the current result values.  This method
     * is always called within the main thread of its process, unless you
     * explicitly asked for it to be scheduled on a different thread using
     * {@link android.content.Context#registerReceiver(BroadcastReceiver,
     * IntentFilter, String, Handler)}. When it runs on the main
     * thread you should
     * never perform long-running operations in it (there is a timeout of
     * 10 seconds that the system allows before considering the receiver to
     * be blocked and a candidate to be killed). You cannot launch a popup dialog
     * in your implementation of onReceive().
     * <p>
     * <p><b>If this BroadcastReceiver was launched through a &lt;receiver&gt; tag,
     * then the object is no longer alive after returning from this
     * function.</b>  This means you should not perform any operations that
     * return a result to you asynchronously -- in particular, for interacting
     * with services, you should use
     * {@link Context#startService(Intent)} instead of
     * {@link Context#bindService(Intent, ServiceConnection, int)}.  If you wish
     * to interact with a service that is already running, you can use
     * {@link #peekService}.
     * <p>
     * <p>The Intent filters used in {@link android.content.Context#registerReceiver}
     * and in application manifests are <em>not</em> guaranteed to be exclusive. They
     * are hints to the operating system about how to find suitable recipients. It is
     * possible for senders to force delivery to specific recipients, bypassing filter
     * resolution.  For this reason, {@link #onReceive(Context, Intent) onReceive()}
     * implementations should respond only to known actions, ignoring any unexpected
     * Intents that they may receive.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "alarm catched by receiver");
        // The sender must attach extras. With none, bundle is null and the getString and getInt
        // calls below throw.
        Bundle bundle = intent.getExtras();
        Resources resources = context.getResources();
        // The cast holds only while ic_notification_large is a bitmap resource. Any other drawable
        // type fails with ClassCastException.
        BitmapDrawable icon = (BitmapDrawable) resources.getDrawable(R.drawable.ic_notification_large);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // The match id as request code gives each notification its own PendingIntent, so sending
        // one, which FLAG_ONE_SHOT allows only once, leaves the others usable.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        bundle.getInt(NOTIFICATION_ID),
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mng.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            );
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(bundle.getString(NOTIFICATION_TITLE))
                .setContentText(bundle.getString(NOTIFICATION_TEXT))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(icon.getBitmap())
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        // A notification posted with an id already showing replaces that one, so each match needs
        // its own id.
        mng.notify(bundle.getInt(NOTIFICATION_ID), builder.build());
        Log.d(TAG, "notification sent");
    }
}
