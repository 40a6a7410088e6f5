/*
 * Holds a puzzle category's two asset folders. After loadPuzzlePreviewsByCategory has run, it also
 * holds the full asset path and saved state of each puzzle, index for index. Each state is read
 * from the default SharedPreferences under that puzzle's path, which is what lets the grid show
 * paused, solved and locked puzzles.
 */
package com.cydelin.dolphins.jigsaw.puzzle.modelview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cydelin.dolphins.jigsaw.puzzle.enums.PuzzleGameState;

import java.io.IOException;

/**
 * A puzzle category: its puzzles under assets/puzzles/name and their previews, same file names,
 * under assets/previews/name.
 */
public class Category {
    /**
     * For the name "dolphins" these are "puzzles/dolphins" and "previews/dolphins".
     */
    public String categoryLocationInAssetFolder;
    public String categoryPreviewsLocationInAssetFolder;

    // Filled by loadPuzzlePreviewsByCategory
    public String[] arrayOfImageLocations;
    /**
     * Same length and order as arrayOfImageLocations.
     */
    public PuzzleGameState[] puzzleGameStates;

    /**
     * Kept for the asset and preference reads in loadPuzzlePreviewsByCategory.
     */
    private Context context;

    public Category(Context context, String name) {
        this.context = context;
        categoryLocationInAssetFolder = "puzzles/" + name;
        categoryPreviewsLocationInAssetFolder = "previews/" + name;
    }

    /**
     * Lists the category's puzzles and reads each one's saved state (NONE when nothing is saved).
     */
    public void loadPuzzlePreviewsByCategory() {
        String[] files;
        try {
            files = context.getAssets().list(categoryLocationInAssetFolder);
        } catch (IOException e) {
            // A folder that cannot be listed yields empty arrays rather than null.
            files = new String[0];
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String[] locations = new String[files.length];
        PuzzleGameState[] states = new PuzzleGameState[files.length];
        for (int i = 0; i < files.length; i++) {
            // For example "puzzles/dolphins/01.png", the same key PuzzleGridTest writes to
            // preferences.
            locations[i] = categoryLocationInAssetFolder + "/" + files[i];
            // The stored string must be exactly a constant's name, or valueOf throws
            // IllegalArgumentException.
            states[i] = PuzzleGameState.valueOf(
                    preferences.getString(locations[i], PuzzleGameState.NONE.name()));
        }
        // Both fields are replaced together, only after the loop, so they always match in length.
        arrayOfImageLocations = locations;
        puzzleGameStates = states;
    }
}
