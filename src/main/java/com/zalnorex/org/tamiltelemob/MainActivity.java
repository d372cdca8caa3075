/*
 * Fetches a channel description from a remote API, parses it with Gson, builds an ExoPlayer bound
 * to the layout's PlayerView, and starts the channel's stream only when the user taps the play
 * control. onCreate runs Init before getContent, because configurePlayer, reached from the
 * asynchronous response callback, uses the view fields that Init assigns. The player field stays
 * null until that response arrives, so the phone-state receiver and the lifecycle methods check it
 * for null before use. A PlayerService is started alongside, but this activity plays through its
 * own player, which it releases in onDestroy.
 */
package com.zalnorex.org.tamiltelemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnorex.org.tamiltelemob.model.ChannelModel;
import com.zalnorex.org.tamiltelemob.network.APIClient;
import com.zalnorex.org.tamiltelemob.network.APIInterface;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends MasterActivity {

    /**
     * Null until configurePlayer runs from the network callback, and null again after onDestroy
     * releases it, so every user of the field must handle both states.
     */
    private SimpleExoPlayer player;
    private PlayerView mPlayerView;
    private ProgressBar mProgressBar;
    private ImageView mArtworkImageView;
    private DefaultTrackSelector mTrackSelector;
    private BroadcastReceiver mPhoneStateReceiver;
    boolean isBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Init();
        // Must follow Init: the response handler calls configurePlayer, which reads mPlayerView,
        // mArtworkImageView and mProgressBar.
        getContent();
    }

    /**
     * Requests the channel list as a raw string and handles the result in a callback. Only a
     * successful body that parses to a non-null ChannelModel leads to configurePlayer; every other
     * outcome ends in a short toast.
     */
    private void getContent() {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<String> call = apiInterface.getChannelList();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        Log.d("response: ", response.body());
                        try {
                            // Reads the body through a StringReader. Gson returns null for an
                            // empty body, which the next check skips without showing any message.
                            ChannelModel channelModel = new Gson().fromJson(new StringReader(response.body()), ChannelModel.class);
                            if (channelModel != null) {
                                // Only the tamiltv entry is used: its name becomes the media
                                // subtitle and its video URL the stream. A missing nested object
                                // throws NullPointerException, which the catch below turns into a
                                // toast.
                                configurePlayer(channelModel.getChannelUrl().getTamiltv().getName(), channelModel.getChannelUrl().getTamiltv().getVideoUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // String.valueOf turns a null exception message into the text "null"
                            // instead of throwing.
                            showMessageToUser(String.valueOf(e.getMessage()));
                        }
                    } else {
                        // message() is the HTTP reason phrase, for example "Not Found" for a 404
                        // response.
                        showMessageToUser(response.message());
                    }
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    showMessageToUser(exception.getMessage().toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Covers transport failures such as no connection or a timeout, where no HTTP
                // response exists at all.
                showMessageToUser(t.getMessage().toString());
            }
        });
    }

    /**
     * Binds the views from activity_main and prepares the placeholder artwork and the settings
     * button; it runs before any player exists.
     */
    private void Init() {

        mPlayerView = findViewById(R.id.player_view);
        mProgressBar = findViewById(R.id.player_loader);
        mArtworkImageView = mPlayerView.findViewById(R.id.exo_thumbnail);
        // Makes the artwork fully opaque so the bg drawable covers the player surface until the
        // listener in configurePlayer fades it out at STATE_READY.
        mArtworkImageView.animate().alpha(1f).setDuration(1000);
        mArtworkImageView.setImageResource(R.drawable.bg);

        // Opens a track selection dialog for the current player, whose dismiss callback only
        // closes it. The lambda reads the player field when the button is clicked, so it gets
        // whichever player configurePlayer built last.
        mPlayerView.findViewById(R.id.exo_settings).setOnClickListener(
                view -> {
                    TrackSelectionDialog trackSelectionDialog =
                            TrackSelectionDialog.createForPlayer(
                                    player, dismissedDialog -> dismissedDialog.dismiss());
                    trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
                });
    }

    private void configurePlayer(String channelName, String videoURL) {

        // The user agent is derived from the app name and is sent with each HTTP request made
        // through this data source factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        mTrackSelector = new DefaultTrackSelector(this);
        // Passing false to setRendererDisabled keeps the video renderer enabled, which matches the
        // default.
        mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(C.TRACK_TYPE_VIDEO, false).build());
        RenderersFactory renderersFactory = buildRenderersFactory(this, false);
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // The 10000 ms seek increments give 10-second jumps forward and back, and release waits up
        // to 2000 ms for the playback thread.
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .setTrackSelector(mTrackSelector)
                .setSeekForwardIncrementMs(10000)
                .setSeekBackIncrementMs(10000)
                .setReleaseTimeoutMs(2000)
                .build();

        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build();
        // Passing true lets the player handle audio focus, so it reacts when another app takes
        // focus.
        player.setAudioAttributes(audioAttributes, true);
        mPlayerView.setPlayer(player);
        // Each tap on play sets a new MediaItem and prepares it before setting playWhenReady, so
        // the stream reloads from the start. The settings button appears 5000 ms later through a
        // Handler on the main thread's looper.
        mPlayerView.findViewById(R.id.exo_play).setOnClickListener(
                view -> {
                    prepareMediaForPlaying(channelName, videoURL);
                    setPlayPause(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerView.findViewById(R.id.exo_settings).setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                });

        // Starting the service runs its onCreate, which builds a separate player tied to the media
        // notification; this activity never passes its own player or media to it.
        startService(new Intent(getApplicationContext(), PlayerService.class));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // Artwork fades out only when READY and fades back in on IDLE or ENDED.
                if (playbackState == Player.STATE_READY) {
                    mArtworkImageView.animate().alpha(0f).setDuration(1000);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_IDLE) {
                    mArtworkImageView.animate().alpha(1f).setDuration(1000);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    mArtworkImageView.animate().alpha(1f).setDuration(1000);
                }
            }

            // Logs the full stack trace under the "Error" tag; the artwork and the loader stay in
            // whatever state they were in.
            @Override
            public void onPlayerError(@NonNull PlaybackException e) {
                Player.Listener.super.onPlayerError(e);
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e("Error", sw.toString());
            }
        });
    }

    /**
     * Chooses the extension renderer mode. Because useExtensionRenderers returns false, the result
     * is always EXTENSION_RENDERER_MODE_OFF whatever preferExtensionRenderer is; if it returned
     * true, false would give ON and true would give PREFER.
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

    /**
     * The metadata title is always "Now Playing" and the subtitle is the channel name.
     * setMediaItem replaces any earlier item, and prepare starts loading, which the listener sees
     * as BUFFERING and then READY.
     */
    private void prepareMediaForPlaying(String channelName, String videoURL) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(videoURL))
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("Now Playing")
                        .setSubtitle(channelName)
                        .build())
                .build();

        player.setMediaItem(mediaItem);
        player.prepare();

    }

    private void setPlayPause(boolean play) {
        player.setPlayWhenReady(play);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so coming back to the activity restores the immersive landscape
        // mode.
        hideToolbarStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new receiver and registers it on each resume; onPause unregisters it. Calls
        // pause playback while ringing or off-hook, and playback that a call paused resumes when
        // the line goes idle.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("android.filter.action.PHONE_STATE");
        filter.addAction("android.filter.action.NEW_OUTGOING_CALL");
        mPhoneStateReceiver = new BroadcastReceiver() {
            // Lives inside this receiver, so the new receiver built by the next onResume starts
            // with it false.
            private boolean mPausedByCall;

            @Override
            public void onReceive(Context context, Intent intent) {
                String extraState;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    extraState = bundle.getString(TelephonyManager.EXTRA_STATE);
                    if (extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        if (player != null) {
                            // Example: while playing, RINGING sets the flag and pauses; OFFHOOK
                            // then sees playWhenReady false but keeps the flag true through the
                            // OR; IDLE clears it and resumes. If the user had already paused, the
                            // flag stays false and IDLE leaves playback paused.
                            mPausedByCall = mPausedByCall || player.getPlayWhenReady();
                            setPlayPause(false);
                        }
                    } else if (extraState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        if (player != null) {
                            mPausedByCall = mPausedByCall || player.getPlayWhenReady();
                            setPlayPause(false);
                        }
                    } else if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        if (player != null && mPausedByCall) {
                            mPausedByCall = false;
                            setPlayPause(true);
                        }
                    }
                }
            }
        };
        // The registerReceiver overload that takes flags exists only from API 33 (TIRAMISU), so
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.register(this, mPhoneStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mPhoneStateReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        // Releasing the player and clearing the field makes later null checks skip it; the
        // service's player is a separate object.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Pauses when the activity leaves the foreground and unregisters the phone-state receiver that
     * onResume registered. onResume does not restart playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mPhoneStateReceiver);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces MasterActivity's quit dialog: it uses the AlertTheme style and also stops
        // PlayerService before exiting.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertTheme);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name))
                .setMessage("What do you want to do?")
                .setNegativeButton("CANCEL", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }).setPositiveButton("QUIT", (dialogInterface, i) -> {
                    // The service is stopped before System.exit(0) ends the process.
                    stopService(new Intent(getApplicationContext(), PlayerService.class));
                    System.exit(0);
                    finishAffinity();
                });
        // show() already displays the dialog; setCancelable(false) then blocks the back key and
        // outside taps, so only CANCEL or QUIT closes it.
        AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, so a swipe reveals them only
     * for a short time. It also locks the screen to landscape and adds the fullscreen and
     * no-limits window flags so content draws under the system areas.
     */
    public void hideToolbarStatus() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
