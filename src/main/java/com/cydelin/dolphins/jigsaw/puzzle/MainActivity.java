/*
 * Shows the first category's puzzles in a grid built in code. The category's asset paths and saved
 * states feed the grid adapter, and a tap toasts the tapped puzzle's path. Once the grid is set as
 * content, it requests native ads through AdHelper; when at least one loads, it calls the
 * adapter's setNativeAds, and a failed batch leaves the grid as it is.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.cydelin.dolphins.jigsaw.puzzle.modelview.Category;
import com.cydelin.dolphins.jigsaw.puzzle.utilities.AdHelper;

/**
 * The puzzle grid of the first category.
 */
public class MainActivity extends Activity implements AdHelper.AdsListener {
    GridViewImageAdapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs at least one category under assets/puzzles, or get(0) throws. Its arrays stay null
        // until loadPuzzlePreviewsByCategory has run.
        final Category category = UIApplication.puzzleCategories.get(0);

        RecyclerView puzzleGrid = new RecyclerView(this);
        puzzleGrid.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.puzzleGridColumns)));
        gridAdapter = new GridViewImageAdapter(this, category.arrayOfImageLocations,
                category.puzzleGameStates, category, new GridViewImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(MainActivity.this, category.arrayOfImageLocations[position],
                        Toast.LENGTH_SHORT).show();
            }
        });
        puzzleGrid.setAdapter(gridAdapter);
        setContentView(puzzleGrid);

        // gridAdapter is assigned before the request so that nativeLoaded, which arrives later,
        // always finds it.
        AdHelper.getInstance(this).initializeNativeAds(getResources().getInteger(R.integer.nativeNo), this);
    }

    @Override
    public void nativeLoaded() {
        gridAdapter.setNativeAds();
    }

    @Override
    public void nativeFailed() {
    }
}
