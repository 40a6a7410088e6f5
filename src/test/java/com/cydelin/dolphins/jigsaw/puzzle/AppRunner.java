package com.cydelin.dolphins.jigsaw.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app's screens as a user does, with the stand-in server of stubs/latest-apps. */
public class AppRunner {

    /** The last started activity's lifecycle, for a user who leaves and comes back. */
    public static ActivityController<? extends Activity> current;

    /** Serves stubs/latest-apps on loopback, at the port that the latest_apps_url setting names. */
    public static HttpServer serveLatestApps() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/latest-apps", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Moves the clock by ms, a frame at a time. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += 15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
    }

    /** Moves the clock, giving background threads time, until done (10 s at most). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            advance(50);
        }
    }

    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup();
        T activity = (T) current.get();
        advance(15);
        return activity;
    }

    /** Starts the manifest's launcher activity as the launcher does, the clock at its start. */
    public static LatestAppsActivity startLauncher() throws Exception {
        // Frames wait for the clock, so that animations run only as far as a test moves it
        ShadowChoreographer.setPaused(true);
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the launcher activity and runs it past the overlay and the read. */
    public static LatestAppsActivity launch() throws Exception {
        LatestAppsActivity activity = startLauncher();
        advance(8000);
        runUntil(() -> activity.btnPlayNo.getVisibility() == View.GONE);
        return activity;
    }

    /** Taps play and starts what it asks for. */
    public static <T extends Activity> T play(LatestAppsActivity activity) throws Exception {
        activity.btnPlay.performClick();
        return start(shadowOf(activity).getNextStartedActivity());
    }
}
