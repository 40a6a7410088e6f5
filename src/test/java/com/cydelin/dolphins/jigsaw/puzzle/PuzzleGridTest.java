/*
 * Opens the puzzle grid as a user does, launching the start screen and tapping play. It checks
 * that the grid shows eight dolphin puzzles with previews, and that their frames, state icons and
 * lock layer follow the states saved in preferences. A tap must toast the puzzle's asset path, and
 * loaded native ads must take position five. NativeAd's fail flag is reset after each test so
 * failing loads do not carry into the next.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGridTest {

    @After
    public void letAdsFill() {
        NativeAd.setFailLoads(false);
    }

    /**
     * MainActivity sets the RecyclerView itself as content, so it is the content frame's first
     * child.
     */
    private static RecyclerView openPuzzleGrid() throws Exception {
        MainActivity main = AppRunner.play(AppRunner.launch());
        return (RecyclerView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out, so this works only
     * for cells on screen.
     */
    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A stateIcon of 0 means no icon is expected and the icon view must be invisible; otherwise
     * the drawable must come from that resource.
     */
    private static void assertPreviewFrame(View cell, int colour, int stateIcon) {
        assertEquals(colour, ((ColorDrawable) cell.findViewById(R.id.puzzlePreview).getBackground()).getColor());
        ImageView state = cell.findViewById(R.id.puzzleState);
        assertEquals(stateIcon == 0 ? View.INVISIBLE : View.VISIBLE, state.getVisibility());
        if (stateIcon != 0)
            assertEquals(stateIcon, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playShowsTheFirstCategoryWithSavedStates() throws Exception {
        // Keys are the asset paths Category builds and values are enum names; commit writes them
        // before the grid reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("puzzles/dolphins/01.png", "PAUSED")
                .putString("puzzles/dolphins/02.png", "SOLVED")
                .putString("puzzles/dolphins/03.png", "LOCKED").commit();
        // With every ad load failing, the grid holds only the eight puzzles.
        NativeAd.setFailLoads(true);
        RecyclerView grid = openPuzzleGrid();
        assertEquals(8, grid.getAdapter().getItemCount());
        // Previews load asynchronously, so this waits for the last one before checking all eight.
        AppRunner.runUntil(() -> ((ImageView) cell(grid, 7).findViewById(R.id.puzzlePreview)).getDrawable() != null);
        for (int i = 0; i < 8; i++)
            assertNotNull(((ImageView) cell(grid, i).findViewById(R.id.puzzlePreview)).getDrawable());

        int paused = grid.getResources().getColor(R.color.puzzle_grid_item_paused);
        int solved = grid.getResources().getColor(R.color.puzzle_grid_item_solved);
        assertPreviewFrame(cell(grid, 0), paused, R.drawable.puzzlepaused);
        assertPreviewFrame(cell(grid, 1), solved, R.drawable.puzzlesolved);
        // A LOCKED puzzle gets a white frame and no icon but its lock layer at alpha 0.7. A puzzle
        // with nothing saved, at position 3, also has a white frame and no icon, but its lock
        // layer is at alpha 0.
        assertPreviewFrame(cell(grid, 2), Color.WHITE, 0);
        assertPreviewFrame(cell(grid, 3), Color.WHITE, 0);
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.puzzleLockedLeyer).getVisibility());
        assertEquals(0.7f, cell(grid, 2).findViewById(R.id.puzzleLockedLeyer).getAlpha(), 0f);
        assertEquals(0f, cell(grid, 3).findViewById(R.id.puzzleLockedLeyer).getAlpha(), 0f);

        // A locked puzzle still toasts its path when tapped.
        cell(grid, 2).performClick();
        assertEquals("puzzles/dolphins/03.png", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdsTakePositionFiveOfTheGrid() throws Exception {
        RecyclerView grid = openPuzzleGrid();
        // Eight puzzles plus one ad give 9 items: view type 1 at position 5 and 0 everywhere else.
        assertEquals(9, grid.getAdapter().getItemCount());
        for (int position = 0; position < 9; position++)
            assertEquals(position == 5 ? 1 : 0, grid.getAdapter().getItemViewType(position));

        // The ad at 5 shifts later puzzles by one, so position 6 is index 5, the sixth puzzle,
        // 06.png.
        cell(grid, 6).performClick();
        assertEquals("puzzles/dolphins/06.png", ShadowToast.getTextOfLatestToast());
    }
}
