/*
 * Each test starts TestSupport's channel server, launches MainActivity through a controller it
 * keeps for later lifecycle steps, and waits until the PlayerView has a player. The tests then
 * cover play and the loader, artwork and settings states it drives, and pause and resume through
 * the phone-state broadcast. They also cover pausing on leave and release on destroy, the
 * back-press confirmation dialog, and the TV check. Timings are set around the short sample WAV
 * that the server returns as the channel's stream.
 */
package com.zalnorex.org.tamiltelemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    private MockWebServer server;
    /**
     * Kept so tests can drive pause, resume, stop and destroy on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlayerView playerView;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startChannelServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        playerView = activity.findViewById(R.id.player_view);
        assertTrue(TestSupport.idleUntil(() -> playerView.getPlayer() != null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void playPreparesTheChannelAndShowsItsStates() throws Exception {
        View loader = activity.findViewById(R.id.player_loader);
        View artwork = activity.findViewById(R.id.exo_thumbnail);
        View settings = activity.findViewById(R.id.exo_settings);
        Player player = playerView.getPlayer();
        // The title, subtitle and playWhenReady are checked before any idling, so the click must
        // set them at once. While buffering, the loader is visible and settings is GONE.
        activity.findViewById(R.id.exo_play).performClick();
        assertEquals("Now Playing", player.getMediaMetadata().title.toString());
        assertEquals(TestSupport.CHANNEL_NAME, player.getMediaMetadata().subtitle.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());

        // Held paused at READY: the two-second sample would otherwise end before it is seen.
        player.pause();
        // READY hides the loader as INVISIBLE, not GONE.
        assertTrue(TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY));
        assertEquals(View.INVISIBLE, loader.getVisibility());
        // 1.1 s after READY the artwork must have faded fully to alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0f, artwork.getAlpha(), 0f);
        player.play();
        // After the sample ends, five more seconds must bring the artwork back to full alpha and
        // show settings again.
        assertTrue(TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_ENDED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, artwork.getAlpha(), 0f);
        assertEquals(View.VISIBLE, settings.getVisibility());
    }

    @Test
    public void callsPauseAndIdleLineResumes() {
        // Two pause/resume cycles must still leave exactly one phone-state receiver registered, so
        // repeated resumes may not stack receivers.
        controller.pause().resume().pause().resume();
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(phoneState).size());
        activity.findViewById(R.id.exo_play).performClick();
        Player player = playerView.getPlayer();
        // Ringing must pause, idle must resume and off-hook must pause again. Each broadcast is
        // delivered by idling the main looper, and each assertion is labelled with its state.
        String[] states = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE,
                TelephonyManager.EXTRA_STATE_OFFHOOK};
        boolean[] playWhenReady = {false, true, false};
        for (int i = 0; i < states.length; i++) {
            // Copying phoneState keeps the action; only the state extra changes per step.
            activity.sendBroadcast(new Intent(phoneState).putExtra(TelephonyManager.EXTRA_STATE, states[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(states[i], playWhenReady[i], player.getPlayWhenReady());
        }
    }

    @Test
    public void leavingPausesAndDestroyReleases() {
        activity.findViewById(R.id.exo_play).performClick();
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        AtomicBoolean released = new AtomicBoolean();
        // The flag is set when the player reports its release through analytics.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released.set(true);
            }
        });
        // Pausing the activity alone must clear playWhenReady. Release is expected only after
        // destroy, plus an idle to deliver the event.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(released.get());
    }

    @Test
    public void backAsksBeforeQuittingAndCancelStays() {
        // Back must open a non-cancelable AlertDialog titled with the app name and with QUIT as
        // the positive button. Its negative button must close the dialog without finishing the
        // activity.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("What do you want to do?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("QUIT", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tvDeviceOnlyInTelevisionUiMode() {
        // Robolectric's default UI mode is not television. Changing the shadowed UiModeManager
        // flips the result without recreating the activity, so isTVDevice must read the mode on
        // each call.
        assertFalse(activity.isTVDevice());
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(activity.isTVDevice());
    }
}
