package com.zalnorex.org.tamiltelemob;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnorex.org.tamiltelemob.network.APIClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves the channel list and the stubs' sample stream from a MockWebServer that APIClient's base
 * URL points at, and runs the main looper until a condition holds.
 */
final class TestSupport {

    static final String CHANNEL_NAME = "Test Channel";

    private TestSupport() {
    }

    /**
     * Starts a server whose channel list names CHANNEL_NAME with the sample WAV on the same server.
     */
    static MockWebServer startChannelServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // The path is relative to the working directory, so runs must start where stubs/ lives.
        byte[] wav = Files.readAllBytes(Paths.get("stubs/sample.wav"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path ending in .wav gets the sample. Every other path, channel_list.json
                // included, gets the channel JSON.
                if (request.getPath().endsWith(".wav")) {
                    return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav));
                }
                // CHANNEL_NAME goes in unescaped, so it must contain no quote or backslash.
                // videoUrl points back at this same server.
                return new MockResponse().setBody("{\"channelUrl\":{\"tamiltv\":{\"name\":\"" + CHANNEL_NAME
                        + "\",\"videoUrl\":\"" + server.url("/sample.wav") + "\"}}}");
            }
        });
        server.start();
        // Set after start, because url() needs the bound port. This is a global property that
        // APIClient reads on every getClient.
        System.setProperty(APIClient.BASE_URL_PROPERTY, server.url("/").toString());
        return server;
    }

    /**
     * Runs the main looper, its clock advancing, until the condition holds or ten seconds pass; returns the condition.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of ten seconds. Each round advances the looper 10 ms and sleeps 10
        // ms so the server and network threads can progress, which allows at most about 1000
        // rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a condition that turns true at the deadline still
        // counts. False means the wait timed out.
        return condition.getAsBoolean();
    }
}
