/*
 * Shows a start screen that fades out a loading overlay, then loads ads, preloads puzzle previews
 * and fills a grid of apps parsed from a list. It also fades in a play button that opens
 * MainActivity. The flow runs from onCreate to setLoading, whose fade start requests ads and runs
 * DownloadLatestApps. AdHelper then calls nativeLoaded or nativeFailed through AdsListener, and
 * nativeLoaded builds a looping native-ad carousel that a Handler advances. onPause stops that
 * Handler loop and onResume restarts it. The flags backPressed, lockedForDownloadMoreApps and
 * lockForPressing are shared across these callbacks and decide whether ads, downloads and the
 * MainActivity launch may go ahead.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.cydelin.dolphins.jigsaw.puzzle.latestApps.LatestAppsGridAdapter;
import com.cydelin.dolphins.jigsaw.puzzle.latestApps.LatestAppsParser;
import com.cydelin.dolphins.jigsaw.puzzle.listviewanimations.appearance.NativeAdsAdapter;
import com.cydelin.dolphins.jigsaw.puzzle.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.cydelin.dolphins.jigsaw.puzzle.utilities.AdHelper;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Implements AdHelper.AdsListener so that AdHelper can report the outcome of native ad loading
 * through nativeLoaded or nativeFailed.
 */
public class LatestAppsActivity extends Activity implements AdHelper.AdsListener {
    ImageButton btnPlay, btnPlayNo;
    LatestAppsParser lap;
    LatestAppsGridAdapter laga;
    RelativeLayout rlRoot;
    /**
     * Holds the last exception text from the parse or grid setup; when the exception has no
     * message, it falls back to the exception's type name, and it is only logged.
     */
    String errorMessage = "";
    GridView latestAppsGrid;
    Context mContext = this;
    /**
     * Set to true just before DownloadLatestApps runs and cleared at the start of its background
     * work; on the success path the play button ignores clicks while it is true.
     */
    boolean lockedForDownloadMoreApps = false;
    /**
     * Stops a second tap from opening MainActivity twice; onResume clears it, so the button works
     * again after the user comes back.
     */
    boolean lockForPressing = false;
    /**
     * Once the user presses back, the overlay's fade start skips the start interstitial, native
     * ads and the download.
     */
    boolean backPressed = false;

    LoopRecyclerViewPager mRecyclerView;
    /**
     * Stays null until the first nativeAdsSetup, which is why onResume and onPause check it before
     * posting or removing animateCallback.
     */
    Handler animateLoopHandler;
    Runnable animateCallback;
    ArrayList<NativeAd> localNativeAdsList;


    /**
     * Passed to every LatestAppsParser this activity creates; its callback does nothing when an
     * image loads.
     */
    public LatestAppsParser.ILoadImage listenerILoadInterstitialImage = new LatestAppsParser.ILoadImage() {
        @Override
        public void onImageLoaded() {
        }
    };



    /**
     * Starts the loading overlay's fade; the real startup work hangs off the fade's start callback
     * instead of onCreate.
     */
    public void setLoading() {

        // An empty click listener makes the overlay take taps, so views beneath it cannot be
        // pressed while it is shown.
        findViewById(R.id.loadingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do Nothing
            }
        });

		// Waits 4000 ms, then fades alpha to 0 over another 4000 ms; the listener runs the ad and
		// download steps when the fade starts.
		findViewById(R.id.loadingLayout).animate().alpha(0.f).setDuration(4000)
                .setStartDelay(4000).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {

					    if (!backPressed) {
                            AdHelper.getInstance(LatestAppsActivity.this).showStartInterstitial();
                            AdHelper.getInstance(LatestAppsActivity.this)
                                    .initializeNativeAds(getResources().getInteger(R.integer.nativeNo),
                                            LatestAppsActivity.this);

                            // The lock is set before execute, so the play button on the success
                            // path stays blocked until doInBackground clears it.
                            lockedForDownloadMoreApps = true;
                            new DownloadLatestApps().execute();
                        }

					}


					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// INVISIBLE views get no touches, so once the fade ends the overlay stops
						// taking clicks.
						findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_apps);
        backPressed = false;

        // Loads the start interstitial here, well ahead of showStartInterstitial in the overlay's
        // fade start, giving it time to load.
        AdHelper.getInstance(this).loadStartInterstitial();

        rlRoot = findViewById(R.id.rlRoot);

        latestAppsGrid = findViewById(R.id.latestAppsGrid);

        ((UIApplication) getApplicationContext()).setCustomFontText(
                findViewById(R.id.txtAppTitle), true);
        ((UIApplication) getApplicationContext()).setCustomFontText(
                findViewById(R.id.txtLatestAppsInfo), true);

        setLoading();

        btnPlay = findViewById(R.id.btnPlay);
        btnPlayNo = findViewById(R.id.btnPlayNo);
        // The play button starts fully transparent while btnPlayNo shows in its place;
        // onPostExecute crossfades the two.
        ViewHelper.setAlpha(btnPlay, 0);
        ViewTreeObserver vto = btnPlay.getViewTreeObserver();
        // Sizes the buttons on the first layout pass and then removes this listener, so the sizing
        // runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The side length is a share of the screen width, based on screen size; at 1080 px
                // wide it is 432 by default, 360 under 6 inches and 270 over 7 inches.
                int playButtonDim = UIApplication.screenWidth * 2 / 5;
                if (UIApplication.screenInches < 6)
                    playButtonDim = UIApplication.screenWidth * 2 / 6;
                else if (UIApplication.screenInches > 7)
                    playButtonDim = UIApplication.screenWidth * 2 / 8;

                RelativeLayout.LayoutParams btnPlayLrlp = new RelativeLayout.LayoutParams(
                        playButtonDim, playButtonDim);
                // Both buttons share one params object, so they sit centred on the same spot and
                // the crossfade swaps them in place.
                btnPlayLrlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                btnPlayLrlp.topMargin = UIApplication
                        .convertDipToPixels(5,
                                getApplicationContext());
                btnPlay.setLayoutParams(btnPlayLrlp);
                btnPlayNo.setLayoutParams(btnPlayLrlp);
                ViewTreeObserver obs = btnPlay.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions need the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only the exit ad when returning, because that is the ad onBackPressed shows.
        AdHelper.getInstance(this).onReload(AdHelper.EXIT_AD_ONLY);
        lockForPressing = false;
        // Restarts the carousel that onPause stopped.
        if (animateLoopHandler != null)
            animateLoopHandler.postDelayed(animateCallback, getResources().getInteger(R.integer.nativeScrollTime));
        // Reapplies the tiled background to the root layout each time the activity resumes.
        if (rlRoot != null) {
            ((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot,
                    false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel's self-reposting step, so it neither runs away from the screen nor
        // keeps the activity after it is destroyed.
        if (animateLoopHandler != null)
            animateLoopHandler.removeCallbacks(animateCallback);
    }


    @Override
    public void onStop() {
        // Tells AdHelper about the stop before the framework's own onStop runs.
        AdHelper.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; the flag also stops a
        // fade that has not started yet from starting ads and the download.
        backPressed = true;

        AdHelper.getInstance(LatestAppsActivity.this).showAppExitInterstitial();

    }

    @Override
    public void nativeLoaded() {
        // Builds the carousel first, then adds the banner; the failure path adds only the banner.
        nativeAdsSetup();
        AdHelper.getInstance(LatestAppsActivity.this)
                .addAdMobBanner(findViewById(R.id.rlAdViewHolder));
    }

    @Override
    public void nativeFailed() {
        AdHelper.getInstance(LatestAppsActivity.this)
                .addAdMobBanner(findViewById(R.id.rlAdViewHolder));
    }


    private void nativeAdsSetup() {
        mRecyclerView = findViewById(R.id.native_view);
        // The carousel shows whatever native ads AdHelper holds at this moment.
        localNativeAdsList = AdHelper.getInstance(LatestAppsActivity.this).getNativeAds();

        NativeAdsAdapter nativeAdsAdapter = new NativeAdsAdapter(LatestAppsActivity.this,
                localNativeAdsList);

        // The first call sets up a horizontal layout and shows the view; later calls only swap in
        // a fresh adapter over the current ad list.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layout = new LinearLayoutManager(LatestAppsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            //extra config for recycler
            mRecyclerView.setTriggerOffset(0.15f);
            mRecyclerView.setFlingFactor(0.25f);

            mRecyclerView.setLayoutManager(layout);
            mRecyclerView.setAdapter(nativeAdsAdapter);
            mRecyclerView.setSinglePageFling(false);
            findViewById(R.id.native_view).setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setAdapter(nativeAdsAdapter);
        }
        // Safe to call on each load, because animateNative builds the loop only once.
        animateNative(getResources().getInteger(R.integer.nativeScrollTime));

    }

    /**
     * Builds and posts the self-reposting carousel step the first time only; later calls do
     * nothing, so the loops never stack.
     */
    public void animateNative(final long scrollItemTimeInMillisec) {

        if (animateLoopHandler == null) {

            animateCallback = new Runnable() {
                @Override
                public void run() {

                    // At the last item it jumps straight back to 0 with no animation, otherwise it
                    // smooth-scrolls one ahead; with 5 items, positions 0 to 3 step forward and 4
                    // jumps to 0.
                    if (mRecyclerView.getCurrentPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mRecyclerView.smoothScrollToPosition(mRecyclerView.getCurrentPosition() + 1);
                    }
                    // Reposts itself, so the carousel advances every scrollItemTimeInMillisec
                    // until onPause removes it.
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                }
            };
            animateLoopHandler = new Handler();
            // The first step waits one full interval, so the first ad stays on screen that long.
            animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
        }
    }


    /**
     * Returns 1 when parsing succeeds and -1 when it throws; onPostExecute picks its branch from
     * that value.
     */
    class DownloadLatestApps extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The parser's own return value, kept apart from the task result; only when it equals 1 is
         * the saved list refreshed from the server.
         */
        Integer parseResult;

        @Override
        protected Integer doInBackground(Integer... params) {

            // load puzzles in memory
            UIApplication.puzzleCategories.get(0).loadPuzzlePreviewsByCategory();
            // Loads the previews of the first two categories on this background thread, before any
            // parsing.
            UIApplication.puzzleCategories.get(1).loadPuzzlePreviewsByCategory();

            // Cleared on the background thread before parsing, so by the time onPostExecute adds
            // the click listener the play button is already unlocked.
            lockedForDownloadMoreApps = false;
            lap = new LatestAppsParser(getApplicationContext(), listenerILoadInterstitialImage);
            try {
                parseResult = lap.parseXML(getApplicationContext());
            } catch (Exception e) {
                // Prefers the exception message and otherwise records the type name.
                if (e.getMessage() != null)
                    errorMessage = e.getMessage();
                else if (e instanceof NullPointerException)
                    errorMessage = "NullPointerException";
                else if (e instanceof IOException)
                    errorMessage = "IOException";
                else if (e instanceof MalformedURLException)
                    errorMessage = "MalformedURLException";
                else
                    errorMessage = "Exception";
                // -1 sends onPostExecute to the failure branch, which still enables the play
                // button but shows no grid.
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (result == 1) {
                // Without titles no grid is built, but the play button is still faded in below.
                if (lap != null && lap.appTitles != null) {
                    try {
                        // Titles, icon links and market links are parallel lists, and a grid
                        // position indexes all three.
                        laga = new LatestAppsGridAdapter(getApplicationContext(),
                                lap.appTitles, lap.appIconLinks, lap.appMarketLinks);
                        // Wraps the grid adapter so that cells fade in as they appear in
                        // latestAppsGrid.
                        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(laga);
                        animationAdapter.setAbsListView(latestAppsGrid);
                        latestAppsGrid.setAdapter(animationAdapter);
                        findViewById(R.id.latestAppsGrid).setVisibility(
                                View.VISIBLE);
                        if (latestAppsGrid != null && lap != null
                                && lap.appMarketLinks != null) {
                            // The click listener is attached only when at least one icon link
                            // exists.
                            if (lap.appIconLinks.size() > 0) {

                                latestAppsGrid
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent, View view,
                                                    int position, long id) {
                                                // A null market link at the clicked position leaves
                                                // the tap with no effect.
                                                if (lap.appMarketLinks.get(position) != null) {
                                                    Intent intent = new Intent(
                                                            android.content.Intent.ACTION_VIEW);
                                                    intent.setData(Uri
                                                            .parse(lap.appMarketLinks
                                                                    .get(position)));
                                                    // If no activity can handle the link, the user sees
                                                    // a short toast and the error is logged.
                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                                                        Log.e("PUZZLE_LOGic", getString(R.string.gp_error));

                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null)
                            errorMessage = e.getMessage();
                        else if (e instanceof NullPointerException)
                            errorMessage = "NullPointerException";
                        else if (e instanceof IOException)
                            errorMessage = "IOException";
                        else if (e instanceof MalformedURLException)
                            errorMessage = "MalformedURLException";
                        else
                            errorMessage = "Exception";
                        Log.e("PUZZLE_LOGic", errorMessage);
                    }
                } else
                    Log.e("PUZZLE_LOGic", "Titles list null");

                // Download done!

                ObjectAnimator oa1 = ObjectAnimator.ofFloat(btnPlay, "alpha",
                        0.0f, 1.0f);
                oa1.setDuration(1000);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(btnPlayNo, "alpha",
                        1.0f, 0.0f);
                oa2.setDuration(1000);

                // Fades btnPlay in and btnPlayNo out together, each over 1000 ms.
                AnimatorSet set = new AnimatorSet();
                set.play(oa1).with(oa2);
                set.start();

                // The listener is added after start, but the set runs on later frames, so
                // onAnimationEnd is still delivered.
                set.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // The click handler is attached only after the crossfade ends, so the play
                        // button does nothing while it fades in.
                        btnPlayNo.setVisibility(View.GONE);
                        btnPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On this path a click needs both the download lock and the press
                                // lock to be clear.
                                if (lockedForDownloadMoreApps == false && lockForPressing == false) {
                                    lockForPressing = true;
                                    startActivity(new Intent(
                                            LatestAppsActivity.this,
                                            MainActivity.class));
                                }
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });

                // Refreshes the saved list from the server on a plain thread, keeping network work
                // off the main thread; a failure is only logged.
                if (parseResult == 1) {

                    new Thread() {

                        @Override
                        public void run() {

                            try {
                                LatestAppsParser.saveXMLFromServer(getApplicationContext(), LatestAppsParser.serverXMLLocation, LatestAppsParser.file);
                            } catch (Exception e) {
                                Log.e("PUZZLE_LOGic", e.toString());
                            }
                        }
                    }.start();
                }
            } else {
                // The failure path runs the same crossfade, so the user can still reach
                // MainActivity.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(btnPlay, "alpha",
                        0.0f, 1.0f);
                oa1.setDuration(1000);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(btnPlayNo, "alpha",
                        1.0f, 0.0f);
                oa2.setDuration(1000);

                AnimatorSet set = new AnimatorSet();
                set.play(oa1).with(oa2);
                set.start();

                set.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        btnPlayNo.setVisibility(View.GONE);
                        btnPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On this path only the press lock is checked.
                                if (lockForPressing == false) {
                                    lockForPressing = true;
                                    startActivity(new Intent(
                                            LatestAppsActivity.this,
                                            MainActivity.class));
                                }
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });

                // Download with parsing failure
                Log.e("PUZZLE_LOGic", errorMessage);

            }

        }
    }

}
