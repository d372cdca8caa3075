/*
 * Runs a media service with its own ExoPlayer and a PlayerNotificationManager that shows play,
 * pause, rewind and fast-forward controls. The notification listener moves the service into the
 * foreground when a notification is posted, and takes it out and pauses playback when the
 * notification is cancelled. The description adapter fills the notification from the current
 * MediaItem's metadata. onCreate builds the player and the notification manager, and onDestroy
 * detaches and releases them; binding returns a ServiceBinder that exposes this instance.
 */
package com.zalnorex.org.tamiltelemob;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Objects;

public class PlayerService extends Service {

    /**
     * Public so a client that reaches the service through ServiceBinder can drive playback; null
     * after onDestroy.
     */
    public SimpleExoPlayer player;
    private DefaultTrackSelector mTrackSelector;
    private static final String MEDIA_SESSION_TAG = "";
    private final IBinder serviceBinder = new ServiceBinder();
    private PlayerNotificationManager playerNotificationManager;

    /**
     * getPlayerService returns the running service object itself, so only clients in the same
     * process can use it.
     */
    public class ServiceBinder extends Binder {
        public PlayerService getPlayerService() {
            return PlayerService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    PlayerNotificationManager.NotificationListener notificationListener =
            new PlayerNotificationManager.NotificationListener() {
                @Override
                public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                    PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId, dismissedByUser);
                    // Leaves the foreground state and removes the notification; playback is paused
                    // only if it was running.
                    stopForeground(true);
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }

                @Override
                public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                    PlayerNotificationManager.NotificationListener.super.onNotificationPosted(notificationId, notification, ongoing);
                    // Calling startForeground with the manager's notification id keeps the service
                    // running while the controls are shown; later posts with the same id only
                    // update the notification.
                    startForeground(notificationId, notification);
                }
            };


    /**
     * Supplies the notification content: the title from the metadata title, the text from the
     * subtitle, a tap intent that opens MainActivity, and the logo bitmap.
     */
    PlayerNotificationManager.MediaDescriptionAdapter descriptionAdapter =
            new PlayerNotificationManager.MediaDescriptionAdapter() {
                @Override
                public CharSequence getCurrentContentTitle(Player player) {
                    // requireNonNull makes a missing current item fail here with a
                    // NullPointerException.
                    return Objects.requireNonNull(player.getCurrentMediaItem()).mediaMetadata.title;
                }

                @Nullable
                @Override
                public CharSequence getCurrentContentText(Player player) {
                    return player.getCurrentMediaItem().mediaMetadata.subtitle;
                }

                @Nullable
                @Override
                public PendingIntent createCurrentContentIntent(Player player) {
                    Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent on
                    // every call, and FLAG_IMMUTABLE prevents the receiver from changing it.
                    return PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }

                @Nullable
                @Override
                public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                    // The bitmap is returned directly, so the callback is not used, and the logo
                    // is decoded again on each call.
                    return BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                }
            };

    /**
     * useExtensionRenderers returns false, so the mode is always EXTENSION_RENDERER_MODE_OFF.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(extensionRendererMode);
    }

    public static boolean useExtensionRenderers() {
        return false;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        mTrackSelector = new DefaultTrackSelector(this);
        mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(C.TRACK_TYPE_VIDEO, false).build());

        RenderersFactory renderersFactory = buildRenderersFactory(this, false);
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // Uses the same settings as MainActivity.configurePlayer: 10-second seek steps, a 2000 ms
        // release timeout, and media usage with audio focus handling.
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .setTrackSelector(mTrackSelector)
                .setSeekForwardIncrementMs(10000)
                .setSeekBackIncrementMs(10000)
                .setReleaseTimeoutMs(2000)
                .build();

        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build();
        player.setAudioAttributes(audioAttributes, true);

        String appName = getResources().getString(R.string.app_name);
        // 1111111 is the notification id that the listener receives and passes to startForeground.
        // appName serves as the channel id, and the channel name and description also come from
        // app_name.
        playerNotificationManager = new PlayerNotificationManager
                .Builder(this, 1111111, appName)
                .setNotificationListener(notificationListener)
                .setMediaDescriptionAdapter(descriptionAdapter)
                .setChannelImportance(NotificationManager.IMPORTANCE_HIGH)
                .setSmallIconResourceId(R.mipmap.ic_launcher)
                .setChannelDescriptionResourceId(R.string.app_name)
                .setPauseActionIconResourceId(R.drawable.ic_action_pause_notification)
                .setPlayActionIconResourceId(R.drawable.ic_action_play_notification)
                .setFastForwardActionIconResourceId(R.drawable.ic_action_forward)
                .setRewindActionIconResourceId(R.drawable.ic_action_backward)
                .setChannelNameResourceId(R.string.app_name)
                .build();
        // From here on, the manager follows this player's state to post, update or cancel the
        // notification.
        playerNotificationManager.setPlayer(player);

        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        // The collapsed notification also shows rewind and fast-forward, which move by the
        // player's 10-second increments.
        playerNotificationManager.setUseRewindActionInCompactView(true);
        playerNotificationManager.setUseFastForwardActionInCompactView(true);
        playerNotificationManager.setUseRewindAction(true);
        playerNotificationManager.setUseFastForwardAction(true);

    }

    @Override
    public void onDestroy() {

        if (player.isPlaying()) {
            player.stop();
        }
        // Detaching the notification manager before release stops it from following a released
        // player.
        playerNotificationManager.setPlayer(null);
        player.release();
        player = null;
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }
}
