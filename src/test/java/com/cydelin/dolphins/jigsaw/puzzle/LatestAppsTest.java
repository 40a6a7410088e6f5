/*
 * Checks the latest apps grid against a local HTTP server that serves stubs/latest-apps. The
 * served apps must appear with titles and icons, and taps must open their market links. A good
 * read is saved among the app's files and read again with the server down. With no server, the
 * failure is logged and play still opens the puzzle grid once. A server started by a test is
 * stopped after it, freeing its port for the next test.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.dolphins.jigsaw.puzzle.latestApps.LatestAppsParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LatestAppsTest {
    /**
     * Stays null in tests that start no server.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /**
     * Expects the three served apps: the grid is visible, the first and third titles match, and
     * the icons are drawn.
     */
    private static GridView assertServerAppsShown(LatestAppsActivity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.latestAppsGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // Icons load off the main thread, so this waits until three cells exist and the third icon
        // has a drawable. runUntil gives up at its limit, and the asserts below then fail.
        AppRunner.runUntil(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.appIcon)).getDrawable() != null);
        assertEquals("Sea Puzzles", ((TextView) grid.getChildAt(0).findViewById(R.id.appTitle)).getText().toString());
        assertEquals("Reef Colors", ((TextView) grid.getChildAt(2).findViewById(R.id.appTitle)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.appIcon)).getDrawable());
        return grid;
    }

    @Test
    public void serverAppsAreShownAndTapsOpenTheirLinks() throws Exception {
        server = AppRunner.serveLatestApps();
        LatestAppsActivity activity = AppRunner.launch();
        GridView grid = assertServerAppsShown(activity);

        // Tapping the first app starts a VIEW intent for its market link.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.seapuzzles", opened.getDataString());

        // The third app has no link
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Each getNextStartedActivity call removes the intent it returns, so null here means this
        // tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With activity checks on, an intent no activity can handle throws, so tapping the second
        // app takes the path that toasts gp_error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(activity.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodReadIsSavedAndReadAgainWithTheServerDown() throws Exception {
        server = AppRunner.serveLatestApps();
        AppRunner.launch();
        // The saved copy lives among the app's private files under the parser's file name.
        File saved = RuntimeEnvironment.getApplication().getFileStreamPath(LatestAppsParser.file);
        long served = new File("stubs/latest-apps/apps.xml").length();
        // The save can finish after launch returns, so this waits until the saved size equals the
        // served file's.
        AppRunner.runUntil(() -> saved.length() == served);
        assertEquals(served, saved.length());
        // With the server stopped, the second launch can only read the saved copy.
        server.stop(0);

        assertServerAppsShown(AppRunner.launch());
    }

    @Test
    public void failedReadIsLoggedAndPlayStillStartsMainActivityOnce() throws Exception {
        // No server is started, so the read fails.
        LatestAppsActivity activity = AppRunner.launch();
        // The tag is matched as the app writes it, "PUZZLE_LOGic".
        assertTrue(ShadowLog.getLogsForTag("PUZZLE_LOGic").stream().anyMatch(log -> log.type == Log.ERROR));
        // After the failed read the grid stays invisible and play is fully opaque.
        assertEquals(View.INVISIBLE, activity.latestAppsGrid.getVisibility());
        assertEquals(1f, activity.btnPlay.getAlpha(), 0f);

        // Two taps, yet only one MainActivity start: the second getNextStartedActivity below
        // returns null.
        activity.btnPlay.performClick();
        activity.btnPlay.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
