/*
 * Creates PlayerService through Robolectric, reaches it through its binder as a client would, and
 * plays TestSupport's sample WAV on the service's own player with repeat-one. setUp waits until
 * that player is playing and notification 1111111 is posted. The tests then check that
 * notification's content and foreground state. They also check that its delete intent pauses
 * playback, that a stopped, empty player drops both the notification and foreground, and that
 * destroy nulls the player field.
 */
package com.zalnorex.org.tamiltelemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private MockWebServer server;
    private ServiceController<PlayerService> controller;
    private PlayerService service;
    private ShadowNotificationManager notifications;

    /**
     * Binds as a client would and plays the sample on the service's player until the notification
     * is posted.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startChannelServer();
        controller = Robolectric.buildService(PlayerService.class).create();
        // Binds with an empty intent and casts the returned binder to ServiceBinder to reach the
        // service instance.
        service = ((PlayerService.ServiceBinder) controller.get().onBind(new Intent())).getPlayerService();
        notifications = shadowOf(service.getSystemService(NotificationManager.class));
        // The media item is set directly here rather than from the channel list. Its title and
        // subtitle become the notification text checked later.
        service.player.setMediaItem(new MediaItem.Builder().setUri(server.url("/sample.wav").toString())
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("Now Playing").setSubtitle("Channel").build())
                .build());
        // Repeat-one keeps the short sample looping, so isPlaying stays true through setUp's wait.
        service.player.setRepeatMode(Player.REPEAT_MODE_ONE);
        service.player.prepare();
        service.player.play();
        // The same notification id is checked in both tests and as the foreground notification id.
        assertTrue(TestSupport.idleUntil(() -> service.player.isPlaying() && notifications.getNotification(1111111) != null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void playingPostsTheMediaNotificationInTheForeground() {
        Notification notification = notifications.getNotification(1111111);
        // The notification's channel id must equal the app_name string.
        assertEquals(service.getString(R.string.app_name), notification.getChannelId());
        assertEquals("Now Playing", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Channel", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1111111, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void cancellingLeavesForegroundAndDismissalPausesThenDestroyReleases() throws Exception {
        // Sends the delete intent as a swipe-away would; the idle delivers it, and playback must
        // then be paused.
        notifications.getNotification(1111111).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.player.getPlayWhenReady());
        // The library posts the paused item's notification again; a stopped, empty player has none.
        service.player.stop();
        service.player.clearMediaItems();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        // Once the player is empty, no notification may remain and the service must leave the
        // foreground.
        assertTrue(shadowOf(service).isForegroundStopped());

        // Destroying the service must set its player field to null.
        controller.destroy();
        assertNull(service.player);
    }
}
