/*
 * Fills a RecyclerView grid with puzzle preview images from a category's asset folder, marks each
 * with its saved game state, and after setNativeAds can mix native ad cells in between.
 * getItemViewType decides which adapter positions are ad slots. getPosition maps the other
 * positions back to the puzzle index used for fileList, puzzleGameStates and click callbacks. Ads
 * are switched on only once, by setNativeAds, which enlarges the item count and redraws the whole
 * grid. Taps on puzzle cells report the puzzle index to the OnItemClickListener given to the
 * constructor.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.cydelin.dolphins.jigsaw.puzzle.enums.PuzzleGameState;
import com.cydelin.dolphins.jigsaw.puzzle.modelview.Category;
import com.cydelin.dolphins.jigsaw.puzzle.utilities.AdHelper;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridViewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // a memory cache
    private LruCache<String, Bitmap> mMemoryCache;
    // Images total size count
    private int size;
    // Reference to Activity
    private Activity context;
    // Contains all images in a folder to display
    String[] fileList;
    // storing all the puzzles
    String[] arrayOfImageLocations;

    // Current category details
    Category currentCategory;

    // all saved game data
    PuzzleGameState[] puzzleGameStates;

    // Options for holder
    DisplayImageOptions options;

    // Constructor
    public GridViewImageAdapter(Activity context, String[] arrayOfImageLocations, PuzzleGameState[] puzzleGameStates,
                                Category currentCategory, OnItemClickListener listener){

        this.context = context;
        this.listener = listener;
        // size starts as the number of puzzles; setNativeAds later adds the ad slots to it, and
        // getItemCount returns it.
        this.size = arrayOfImageLocations.length;
        this.currentCategory = currentCategory;
        this.puzzleGameStates = puzzleGameStates;

        // get the holder options
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();



        //initialize file list/preview list
        AssetManager am = context.getAssets();
        fileList = null;
        try
        {
            // Index i of this name list is used as puzzle i. On IOException the catch is empty, so
            // fileList stays null.
            fileList  = am.list(currentCategory.categoryLocationInAssetFolder) ;
        }
        catch (IOException e) { }
    }

    //region Native ADs
    int nativeSkip;
    /**
     * First adapter position at which ad slots may appear; read from an integer resource in
     * setNativeAds.
     */
    int nativeStart;
    /**
     * Number of loaded ads; ad slots cycle through them by this count.
     */
    private int nativeNo;

    private ArrayList<NativeAd> listOfNativeAds;
    /**
     * Set once by setNativeAds; until then every position is a puzzle cell and getPosition returns
     * positions unchanged.
     */
    boolean nativeAds = false;
    //endregion

    @Override
    public int getItemViewType(int position) {

        // From nativeStart on, every multiple of nativeSkip is an ad slot: with nativeSkip 5,
        // positions 5, 10, 15 and so on.
        if(position >= nativeStart && nativeAds){
            return (position%nativeSkip == 0) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Only types 0 (puzzle) and 1 (ad) come from getItemViewType; any other type would leave
        // the holder null.
        switch (viewType){
            case 0:
                // Inflated without a parent, so the cell's size comes from the layout params set
                // in onBindViewHolder.
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_grid_item, null);
                viewHolder = new PuzzleGridItemHolder(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_grid_item, null);
                viewHolder = new NativeItemHolder(v2);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // 0 is Puzzle Grid Item : 1 is Native Item
        if(holder.getItemViewType() == 0){

            PuzzleGridItemHolder puzzle = (PuzzleGridItemHolder) holder;

            // Adapter position becomes the puzzle index, skipping the ad slots before it.
            int pos = getPosition(position);

            // Cell and preview sizes are taken from UIApplication on every bind, not from the
            // layout file.
            puzzle.rlCategoryPreviewHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplication.HOLDER_WIDTH, UIApplication.HOLDER_WIDTH));
            puzzle.puzzlePreview.setLayoutParams(new RelativeLayout.LayoutParams(UIApplication.ITEM_WIDTH, UIApplication.ITEM_WIDTH));
            puzzle.puzzleLockedLeyer.setLayoutParams(new RelativeLayout.LayoutParams(UIApplication.ITEM_WIDTH, UIApplication.ITEM_WIDTH));
            // Holders are recycled, so the locked overlay and label are first made fully
            // transparent; only the LOCKED branch shows them again.
            ViewHelper.setAlpha(puzzle.txtPuzzleLocked,0);
            ViewHelper.setAlpha(puzzle.puzzleLockedLeyer,0);

            // Each state branch sets the preview background and the state icon's visibility,
            // replacing what a recycled holder last showed.
            if(puzzleGameStates[pos] == PuzzleGameState.PAUSED){
                puzzle.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_paused));
                puzzle.puzzleState.setVisibility(View.VISIBLE);
                puzzle.puzzleState.setImageResource(R.drawable.puzzlepaused);
                ViewHelper.setAlpha(puzzle.puzzleLockedLeyer,0);
            } else if(puzzleGameStates[pos] == PuzzleGameState.SOLVED){
                puzzle.puzzlePreview.setBackgroundColor(context.getResources().getColor(R.color.puzzle_grid_item_solved));
                puzzle.puzzleState.setVisibility(View.VISIBLE);
                puzzle.puzzleState.setImageResource(R.drawable.puzzlesolved);
                ViewHelper.setAlpha(puzzle.puzzleLockedLeyer,0);
            } else if(puzzleGameStates[pos] == PuzzleGameState.NONE || puzzleGameStates[pos] == PuzzleGameState.VIDEO_WATCHED){
                puzzle.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzle.puzzleState.setVisibility(View.INVISIBLE);
                ViewHelper.setAlpha(puzzle.puzzleLockedLeyer,0);
            }
        /* if puzzle is locked */
            else if(puzzleGameStates[pos] == PuzzleGameState.LOCKED){
                // Locked puzzles get a white background, the overlay at 0.7 alpha and the locked
                // label at 0.5.
                puzzle.puzzlePreview.setBackgroundColor(Color.WHITE);
                puzzle.puzzleState.setVisibility(View.INVISIBLE);
                puzzle.puzzleLockedLeyer.setVisibility(View.VISIBLE);
                ViewHelper.setAlpha(puzzle.puzzleLockedLeyer,0.7f);
                ViewHelper.setAlpha(puzzle.txtPuzzleLocked,0.5f);
            }

            try {
                // The name comes from the category folder but is loaded from the previews folder,
                // so each preview must share its puzzle's file name.
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder + "/" + fileList[pos], puzzle.puzzlePreview, options);
            } catch (Exception ex){
                ImageLoader.getInstance().displayImage("assets://" + currentCategory.categoryPreviewsLocationInAssetFolder + "/" + fileList[pos], puzzle.puzzlePreview, options);
            }

            // The listener receives the puzzle index, not the adapter position.
            puzzle.bind(listener, pos);
        } else {

            // Ads are reused in a cycle: the slot's number (position / nativeSkip) modulo the ad
            // count. nativeNo must be non-zero here, or the modulo throws.
            int itemPosition = ((position/nativeSkip)%nativeNo);
            // With nativeSkip 5 and three ads, position 10 gives 2 % 3 = 2 and position 15 gives 3
            // % 3 = 0, the first ad again.
            NativeItemHolder nativeItemHolder = (NativeItemHolder) holder;
            nativeItemHolder.nativeAdTitle.setText(listOfNativeAds.get(itemPosition).getAdTitle());
            nativeItemHolder.nativeAdButton.setText(listOfNativeAds.get(itemPosition).getAdCallToAction());
            nativeItemHolder.imgNativeAd.setNativeAd(listOfNativeAds.get(itemPosition));

            List<View> clickableViews = new ArrayList<>();

            clickableViews.add(nativeItemHolder.nativeAdTitle);
            clickableViews.add(nativeItemHolder.nativeAdButton);

            // Taps on the title and the button are routed to the ad through its holder view.
            listOfNativeAds.get(itemPosition).registerViewForInteraction(nativeItemHolder.nativeAdHolder, clickableViews);

            View mustView = new AdChoicesView(context, listOfNativeAds.get(itemPosition), true);

            if (mustView != null) {
                // A recycled holder still has the previous AdChoices view, so it is cleared and
                // only one is shown.
                nativeItemHolder.rlMustViewHolder.removeAllViews();
                nativeItemHolder.rlMustViewHolder.addView(mustView);
            }

            nativeItemHolder.nativeAdHolder.setLayoutParams(new RelativeLayout.LayoutParams(UIApplication.ITEM_WIDTH, UIApplication.ITEM_WIDTH));
        }
    }

    @Override
    public int getItemCount() {
        // Equals the puzzle count until setNativeAds adds the ad slots.
        return this.size;
    }

    /**
     * Views of one puzzle cell: the preview image, the state icon, and the locked overlay with its
     * label.
     */
    public class PuzzleGridItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlCategoryPreviewHolder;
        ImageView puzzlePreview;
        ImageView puzzleState;
        ImageView puzzleLockedLeyer;
        TextView txtPuzzleLocked;

        public PuzzleGridItemHolder(View itemView) {
            super(itemView);

            rlCategoryPreviewHolder = itemView.findViewById(R.id.rlCategoryPreviewHolder);
            puzzlePreview = itemView.findViewById(R.id.puzzlePreview);
            puzzleState= itemView.findViewById(R.id.puzzleState);
            puzzleLockedLeyer = itemView.findViewById(R.id.puzzleLockedLeyer);
            txtPuzzleLocked = itemView.findViewById(R.id.txtPuzzleLocked);
        }
        /**
         * Called on every bind, so a recycled view replaces its click listener and reports the
         * puzzle it now shows.
         */
        public void bind(final OnItemClickListener listener, final int position){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Views of one ad cell: title, call-to-action button, media view, and a container for the
     * AdChoices view.
     */
    private class NativeItemHolder extends RecyclerView.ViewHolder {

        TextView nativeAdTitle;
        Button nativeAdButton;
        MediaView imgNativeAd;
        RelativeLayout nativeAdHolder;
        RelativeLayout rlMustViewHolder;

        public NativeItemHolder(View itemView) {
            super(itemView);

            nativeAdTitle = itemView.findViewById(R.id.nativeAdTitle);
            nativeAdButton = itemView.findViewById(R.id.nativeAdButton);
            imgNativeAd = itemView.findViewById(R.id.nativeAdMedia);
            nativeAdHolder = itemView.findViewById(R.id.nativeAdHolder);
            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
        }
    }

    public void setNativeAds(){
        // Runs at most once, and only when the image-location array given to the constructor has
        // as many entries as puzzleGameStates.
        if(!nativeAds && this.size == puzzleGameStates.length){

            listOfNativeAds = AdHelper.getInstance(context).getNativeAds();
            nativeSkip = context.getResources().getInteger(R.integer.nativeGridSkip);
            nativeStart = context.getResources().getInteger(R.integer.nativeGridStart);
            // An empty ad list leaves nativeNo at zero, which the ad branch of onBindViewHolder
            // divides by.
            nativeNo = listOfNativeAds.size();

            // The first ad slot follows nativeSkip puzzles, each next one nativeSkip-1 more, and
            // only where a puzzle follows it. For example, 20 puzzles with nativeSkip 5 gives
            // 20 + 18/4 = 24 items, and 8 puzzles 8 + 6/4 = 9.
            this.size = this.size + ((this.size-2)/(nativeSkip-1));
            nativeAds = true;
            refreshView();
        }
    }

    public void refreshView(){
        // The item count and the view types both change, so the whole data set is redrawn rather
        // than single items.
        notifyDataSetChanged();
    }

    public int getPosition(int originalPosition){
        int pos = originalPosition;

        // With nativeSkip 5, position 7 gives 7 - 1 = 6 and position 11 gives 11 - 2 = 9.
        // Positions up to nativeStart are returned unchanged.
        if(nativeAds && (originalPosition > nativeStart)){
            pos = originalPosition - (originalPosition/nativeSkip);
        }

        return pos;
    }

    /**
     *  Binding the view
     */
    private OnItemClickListener listener;

    /**
     * position is the puzzle index from getPosition, so it indexes fileList and puzzleGameStates
     * even when ads are shown.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
