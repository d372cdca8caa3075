/*
 * Points APIClient at a fresh MockWebServer for each test and launches MainActivity against three
 * failing fetches: a 404, a server already shut down, and a JSON body that is not the channel
 * object. Each test expects a toast to reach the user, and where it checks, it expects no player
 * on the PlayerView.
 */
package com.zalnorex.org.tamiltelemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zalnorex.org.tamiltelemob.network.APIClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FetchErrorTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // getClient reads this property each time it builds a client, so it must be set before the
        // activity launches.
        System.setProperty(APIClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private PlayerView launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.player_view);
    }

    @Test
    public void httpErrorStatusToastsItsMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        PlayerView playerView = launch();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        // MockWebServer gives 4xx codes the reason phrase "Client Error", and the test expects the
        // toast to show that response message.
        assertEquals("Client Error", ShadowToast.getTextOfLatestToast());
        assertNull(playerView.getPlayer());
    }

    @Test
    public void unreachableServerToastsTheFailure() throws Exception {
        // Shutting down before launch makes the connection fail, and the test expects the toast to
        // carry OkHttp's "Failed to connect" message.
        server.shutdown();
        launch();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    @Test
    public void bodyThatIsNotTheChannelJsonBuildsNoPlayer() throws Exception {
        // A JSON array where an object is expected. The test waits on the "response: " log tag
        // rather than a toast, then checks both.
        server.enqueue(new MockResponse().setBody("[\"not the channel list\"]"));
        PlayerView playerView = launch();
        assertTrue(TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("response: ").isEmpty()));
        assertNull(playerView.getPlayer());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
