/*
 * Launches MainActivity under Robolectric in a landscape 640x360 dp configuration with native
 * graphics. It waits until the channel-list fetch has produced a player, a toast or a "response: "
 * log. It then saves a PNG of the whole window and prints the state of key views and the player.
 * Next it taps play, waits for READY, advances the clock five seconds and prints again. Nothing
 * here sets APIClient's base URL property, so the app fetches from the default or from a value set
 * before the run.
 */
package com.zalnorex.org.tamiltelemob;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test): does the host's part for MainActivity against the channel-list stand-in
 * that start.sh serves, prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        // Covers success, a failure toast, and the "response: " log that FetchErrorTest waits on
        // for an unusable body. The result is ignored, so after ten seconds the run goes on and
        // prints whatever state it reached.
        TestSupport.idleUntil(() -> playerView.getPlayer() != null || ShadowToast.getLatestToast() != null
                || !ShadowLog.getLogsForTag("response: ").isEmpty());
        View decor = activity.getWindow().getDecorView();
        // Native graphics mode is what makes drawing produce real pixels. The target directory
        // must already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printScreen(activity, "After the channel list was handled");

        playerView.findViewById(R.id.exo_play).performClick();
        // Requires the first wait to have ended with a player, since getPlayer() is dereferenced
        // here.
        TestSupport.idleUntil(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Five seconds is the span PlayerScreenTest waits before it checks the artwork alpha and
        // the settings button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        printScreen(activity, "5 s after a tap on play");
    }

    private static void printScreen(MainActivity activity, String heading) {
        System.out.println("== " + heading);
        // All five views must be found in the activity, or the isShown call below throws.
        int[] ids = {R.id.player_view, R.id.player_loader, R.id.exo_thumbnail, R.id.exo_play, R.id.exo_settings};
        for (int id : ids) {
            View view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.isShown() ? "shown" : "hidden") + ", alpha " + view.getAlpha());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // There is no player when the fetch failed or returned a body other than the channel list.
        if (player == null) {
            System.out.println("player: none");
        } else {
            System.out.println("player: state " + player.getPlaybackState() + ", playing " + player.isPlaying()
                    + ", media item " + (player.getCurrentMediaItem() == null ? "none"
                    : player.getCurrentMediaItem().localConfiguration.uri + " (" + player.getMediaMetadata().title
                    + " / " + player.getMediaMetadata().subtitle + ")"));
        }
    }
}
