/*
 * Plays the channel from TestSupport's server, then opens the settings track dialog twice. The
 * first time it closes with Cancel, which must leave the player with no overrides. The second time
 * it closes with OK, which must add an audio override. The served sample carries only audio, so
 * the dialog shows one tab. The test creates the server and activity itself, and tearDown only
 * shuts the server down.
 */
package com.zalnorex.org.tamiltelemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionTest {

    private MockWebServer server;
    /**
     * Set by the test before chooseTrackAndPress is called, since the helper reads it.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Taps settings, picks the audio tab's track and closes the dialog with the given button.
     */
    private Dialog chooseTrackAndPress(int buttonId) {
        activity.findViewById(R.id.exo_settings).performClick();
        // Idling runs the fragment transaction so that the dialog is actually showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TabLayout tabs = dialog.findViewById(R.id.track_selection_dialog_tab_layout);
        // Only one tab is expected, because the sample has an audio track and no video or text
        // tracks.
        assertEquals(1, tabs.getTabCount());
        assertEquals(activity.getString(R.string.exo_track_selection_title_audio), tabs.getTabAt(0).getText().toString());
        ViewGroup trackSelectionView = dialog.findViewById(R.id.exo_track_selection_view);
        // The last child is taken as the row of the sample's one audio track; clicking it records
        // an override in the view's own state.
        trackSelectionView.getChildAt(trackSelectionView.getChildCount() - 1).performClick();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void settingsDialogAppliesOnOkAndLeavesOnCancel() throws Exception {
        server = TestSupport.startChannelServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        assertTrue(TestSupport.idleUntil(() -> playerView.getPlayer() != null));
        Player player = playerView.getPlayer();
        activity.findViewById(R.id.exo_play).performClick();
        // At least READY accepts both READY and ENDED, since the short sample may already have
        // finished.
        assertTrue(TestSupport.idleUntil(() -> player.getPlaybackState() >= Player.STATE_READY));
        // Five seconds lets the screen settle so that the settings button is shown again before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(chooseTrackAndPress(R.id.track_selection_dialog_cancel_button).isShowing());
        // Cancel must leave the overrides untouched, and they start empty.
        assertTrue(player.getTrackSelectionParameters().overrides.isEmpty());

        assertFalse(chooseTrackAndPress(R.id.track_selection_dialog_ok_button).isShowing());
        // After OK, the override's key must be a track group of the audio type, written by the
        // dialog's OK handler.
        assertEquals(C.TRACK_TYPE_AUDIO,
                player.getTrackSelectionParameters().overrides.keySet().iterator().next().type);
    }
}
