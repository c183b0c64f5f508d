/*
 * Posts a notification when the broadcast arrives; tapping it opens MainPageV4Activity.
 */
package app.free.fun.lucky.game.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.free.fun.lucky.game.R;

/** Target of the life-refill alarms: tells the user the lives are full again. */
public class AlertReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "lives";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before notifying, and creating an existing channel
        // again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.fortunebox_lives_refilled_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Android 12 and later require FLAG_IMMUTABLE here. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for request code 0 and updates it in place.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainPageV4Activity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes each alert replace the previous one, and auto-cancel removes it
        // once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.fortunebox_logo)
                .setContentTitle(context.getString(R.string.fortunebox_lives_refilled_title))
                .setContentText(context.getString(R.string.fortunebox_lives_refilled_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
