/*
 * Checks the ads on the launched start screen. A banner must be the only child of its holder, and
 * the native ad carousel must page on a timer, hold while the screen is stopped, and hide when
 * every native load fails. Pressing back before the launch delay ends must leave no ads, carousel
 * or read at all. Each test starts the launcher through AppRunner. A static flag on NativeAd makes
 * loads fail, and letAdsFill resets it after each test.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import static org.junit.Assert.*;

import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The fail flag is static, so without this reset it would carry into the next test.
     */
    @After
    public void letAdsFill() {
        NativeAd.setFailLoads(false);
    }

    /**
     * Exactly one child, an AdView, and it is visible.
     */
    private static void assertBannerOnly(LatestAppsActivity activity) {
        RelativeLayout holder = activity.findViewById(R.id.rlAdViewHolder);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
    }

    @Test
    public void nativeAdsFillACarouselThatAdvancesAndTheBannerShows() throws Exception {
        LatestAppsActivity activity = AppRunner.launch();
        assertBannerOnly(activity);
        LoopRecyclerViewPager carousel = activity.findViewById(R.id.native_view);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // Every load succeeds here, so the page count equals the number requested.
        assertEquals(activity.getResources().getInteger(R.integer.nativeNo), carousel.getAdapter().getItemCount());
        // The first page shows a loaded ad's title.
        assertTrue(((TextView) carousel.getChildAt(0).findViewById(R.id.nativeAdTitle)).getText().toString().startsWith("Ad "));

        // One page every nativeScrollTime ms, back to the first after the last
        for (int step = 0; step < 3; step++) {
            // The modulus 3 takes nativeNo as 3: from page 2, the next is (2 + 1) % 3 = 0, the
            // wrap back to the first.
            int before = carousel.getCurrentPosition();
            AppRunner.advance(activity.getResources().getInteger(R.integer.nativeScrollTime));
            assertEquals((before + 1) % 3, carousel.getCurrentPosition());
            // The current page must also be fully on screen, not only the current index.
            assertEquals(carousel.getCurrentPosition(),
                    ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        }
    }

    @Test
    public void theCarouselHoldsWhileTheScreenIsAwayAndMovesOnItsReturn() throws Exception {
        LatestAppsActivity activity = AppRunner.launch();
        LoopRecyclerViewPager carousel = activity.findViewById(R.id.native_view);
        int scrollTime = activity.getResources().getInteger(R.integer.nativeScrollTime);
        int before = carousel.getCurrentPosition();
        // Leaves as a user does, pause then stop; two full periods pass without a move.
        AppRunner.current.pause().stop();
        AppRunner.advance(2 * scrollTime);
        assertEquals(before, carousel.getCurrentPosition());

        // Comes back with restart then resume, and one period later the carousel moves one page.
        AppRunner.current.restart().resume();
        AppRunner.advance(scrollTime);
        assertEquals((before + 1) % 3, carousel.getCurrentPosition());
    }

    @Test
    public void failedNativeAdsLeaveNoCarouselButTheBanner() throws Exception {
        // Every native load fails, so the listener hears nativeFailed.
        NativeAd.setFailLoads(true);
        LatestAppsActivity activity = AppRunner.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.native_view).getVisibility());
        assertBannerOnly(activity);
    }

    @Test
    public void backDuringTheDelayLeavesAndStartsNoAdsNorRead() throws Exception {
        // startLauncher, not launch, so the clock is still at the start of the launch delay.
        LatestAppsActivity activity = AppRunner.startLauncher();
        // One second in, the launch delay has not yet ended.
        AppRunner.advance(1000);
        // A press is sent as both down and up, as the key arrives from a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // Ten seconds later, nothing the delay would have started may have run.
        AppRunner.advance(10000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.rlAdViewHolder)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.native_view).getVisibility());
        assertEquals(View.VISIBLE, activity.btnPlayNo.getVisibility());
        // lap is never set.
        assertNull(activity.lap);
    }
}
