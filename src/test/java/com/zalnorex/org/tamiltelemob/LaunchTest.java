/*
 * Launches MainActivity against TestSupport's channel server and checks the start-up state. The
 * play and settings controls and the bg artwork are present right after setup, before the fetch
 * finishes. Once the player exists, the activity must have asked for landscape, set fullscreen and
 * started PlayerService.
 */
package com.zalnorex.org.tamiltelemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // This also points APIClient's base URL property at the server.
        server = TestSupport.startChannelServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launchShowsArtworkBuildsPlayerAndStartsService() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        assertNotNull(playerView.findViewById(R.id.exo_play));
        assertNotNull(playerView.findViewById(R.id.exo_settings));
        ImageView artwork = playerView.findViewById(R.id.exo_thumbnail);
        // Robolectric's shadow records which resource the artwork drawable came from, which has to
        // be R.drawable.bg.
        assertEquals(R.drawable.bg, shadowOf(artwork.getDrawable()).getCreatedFromResId());

        // The remaining checks depend on the fetch having finished, so they wait for the player,
        // for up to ten seconds.
        assertTrue(TestSupport.idleUntil(() -> playerView.getPlayer() != null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Tests the single FLAG_FULLSCREEN bit among the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // getNextStartedService returns the earliest started service intent not yet read.
        assertEquals(PlayerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
