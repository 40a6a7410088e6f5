/*
 * Checks the launcher's start screen in three ways. Both title texts must use bold DejaVu Sans. A
 * loading overlay must catch taps aimed at the play button and be gone by 8.5 s. Both play buttons
 * must be squares whose side is a fraction of the screen width that depends on the configured
 * screen.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static void assertAppFontBold(TextView textView) {
        // The cast needs Robolectric's legacy typeface shadow, so this class must not switch to
        // native graphics the way RunApp does.
        ShadowLegacyTypeface.FontDesc font = ((ShadowLegacyTypeface) shadowOf(textView.getTypeface())).getFontDescription();
        assertEquals("fonts/DejaVuSans.ttf", font.getFamilyName());
        assertEquals(Typeface.BOLD, font.getStyle());
    }

    @Test
    public void overlaySwallowsTapsThenFadesOut() throws Exception {
        LatestAppsActivity activity = AppRunner.startLauncher();
        assertAppFontBold(activity.findViewById(R.id.txtAppTitle));
        assertAppFontBold(activity.findViewById(R.id.txtLatestAppsInfo));

        // A tap on the play button's place lands on the overlay above it
        View overlay = activity.findViewById(R.id.loadingLayout);
        int[] at = new int[2];
        // Gives the button's top-left corner in window coordinates; adding 5 to each puts the tap
        // just inside the button.
        activity.btnPlay.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Dispatching at the decor view lets normal hit-testing choose the topmost view under the
        // point.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(overlay.isPressed());
        // The button staying unpressed shows that the overlay consumed the down event.
        assertFalse(activity.btnPlay.isPressed());

        // The overlay is still visible at 7.5 s and invisible by 8.5 s, so its fade ends between
        // the two.
        AppRunner.advance(7500);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        AppRunner.advance(1000);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    private static void assertPlayButtonSide(int side) throws Exception {
        LatestAppsActivity activity = AppRunner.startLauncher();
        for (View button : new View[]{activity.btnPlay, activity.btnPlayNo}) {
            // The cast fails unless both buttons sit directly in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
            assertEquals(side, params.width);
            assertEquals(side, params.height);
            assertEquals(5, params.topMargin);
        }
    }

    @Test
    public void playButtonIsAThirdOfTheWidthUnderSixInches() throws Exception {
        // The expected side is 640 / 6 = 106 after integer truncation; at mdpi a dp equals a
        // pixel.
        assertPlayButtonSide(320 * 2 / 6);
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp-mdpi")
    public void playButtonIsTwoFifthsOfTheWidthFromSixToSevenInches() throws Exception {
        assertPlayButtonSide(400 * 2 / 5);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void playButtonIsAQuarterOfTheWidthOverSevenInches() throws Exception {
        // The expected side is 1600 / 8 = 200 pixels.
        assertPlayButtonSide(800 * 2 / 8);
    }
}
