/*
 * Runs a bound Android service that shows a media playback notification for a player chosen by id,
 * and keeps the service in the foreground while that notification is shown. onCreate builds the
 * PlayerNotificationManager first. Clients then bind, receive the callback object as the binder,
 * and call setPlayer to attach a PlayerWrapper's player or, with a negative id, to detach it.
 * Posting the notification promotes the service to the foreground, and cancelling it stops the
 * service. onDestroy, also reached through dispose, detaches the player and invalidates the
 * notification.
 */
package com.brivaza.bfsdk.adapters;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.brivaza.bfsdk.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import player.PlayerWrapper;

public class PlayerService extends Service {
    /**
     * Replaced on each non-negative setPlayer; a negative id leaves it unchanged, so it may still
     * refer to the last wrapper.
     */
    public PlayerWrapper player;
    private PlayerNotificationManager notificationManager;

    /**
     * Returned from onBind as the IBinder, so this callback type must itself be a binder; its
     * methods rely on notificationManager, which onCreate sets before any bind.
     */
    private final PlayerControl.Callback binder = new PlayerControl.Callback() {
        @Override
        public void setPlayer(int id) {
            BFLog.INSTANCE.info("PlayerService, setPlayer");
            // Any negative id, for example -1, detaches the notification from its player, while 0
            // and above create a new wrapper.
            if (id < 0) {
                notificationManager.setPlayer(null);
            } else {
                player = PlayerWrapper.create(id);
                notificationManager.setPlayer(player.getPlayer());
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void dispose() {
            BFLog.INSTANCE.info("PlayerService, dispose");
            // Calls the lifecycle method directly, so the notification is cleared without the
            // system stopping the service.
            onDestroy();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        BFLog.INSTANCE.info("PlayerService, onBind");

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BFLog.INSTANCE.debug("PlayerService, onUnbind");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BFLog.INSTANCE.debug("PlayerService, onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        BFLog.INSTANCE.info("PlayerService, onCreate");
        super.onCreate();
        PlayerNotificationManager.NotificationListener notificationListener =
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        BFLog.INSTANCE.debug("onNotificationCancelled");
                        // Cancelling or dismissing the notification ends the service.
                        stopSelf();
                    }

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        BFLog.INSTANCE.debug("onNotificationStarted");
                        // Foreground notification ids must not be 0
                        startForeground(notificationId, notification);
                    }
                };


        // The description adapter returns null for the title, text, content intent and large icon.
        notificationManager = new PlayerNotificationManager.Builder(this, R.string.app_name, "Channel ID", new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public String getCurrentContentText(Player player) {
                return null;
            }

            @Override
            public String getCurrentContentTitle(Player player) {
                return null;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                return null;
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                return null;
            }
        }).setNotificationListener(notificationListener)
                .build();
    }

    @Override
    public void onDestroy() {
        BFLog.INSTANCE.info("PlayerService, onDestroy");
        // Reached both from the system and from dispose, so this can run more than once for one
        // instance.
        notificationManager.setPlayer(null);
        notificationManager.invalidate();
    }
}
