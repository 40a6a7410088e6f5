/*
 * Reads the screen size once at app start and derives the grid cell sizes from it. It builds the
 * category list from the folders under assets/puzzles and sets up the image loader. Other screens
 * read these through the public static fields. The font and tiled background are created on first
 * use and reused by later calls.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cydelin.dolphins.jigsaw.puzzle.modelview.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;

public class UIApplication extends Application {
    /**
     * These statics are set only in onCreate, so they hold zero or null until the application has
     * started.
     */
    public static int screenWidth;
    /**
     * The screen diagonal in inches. For example, 1080 by 1920 px at 420 dpi gives hypot(2.57,
     * 4.57), which is about 5.24.
     */
    public static double screenInches;
    // One puzzle grid cell and the preview inside it
    public static int HOLDER_WIDTH;
    public static int ITEM_WIDTH;
    public static ArrayList<Category> puzzleCategories;

    private Typeface customFont;
    private BitmapDrawable tiledBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // widthPixels is an int and xdpi a float, so the division is in floating point.
        screenInches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        // Integer division: 1080 px over 3 columns gives 360, and ITEM_WIDTH 360 * 9 / 10 gives
        // 324. Multiplying first keeps 9 / 10 from becoming 0.
        HOLDER_WIDTH = screenWidth / getResources().getInteger(R.integer.puzzleGridColumns);
        ITEM_WIDTH = HOLDER_WIDTH * 9 / 10;

        // An IOException is swallowed, leaving the list as far as it was filled, possibly empty.
        puzzleCategories = new ArrayList<>();
        try {
            // Some hosts list the files under the folders too: a category is the part before '/'
            ArrayList<String> folders = new ArrayList<>();
            for (String name : getAssets().list("puzzles")) {
                // "dolphins/01.png" gives "dolphins", and a name without '/' is kept whole. The
                // check below keeps each folder once, in first-seen order.
                String folder = name.split("/")[0];
                if (!folders.contains(folder)) {
                    folders.add(folder);
                    puzzleCategories.add(new Category(this, folder));
                }
            }
        } catch (IOException e) {
        }

        // Must run before any displayImage call, such as the ones in the grid adapters.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static int convertDipToPixels(int dip, Context context) {
        // For example, 16 dip at density 2 gives 32 px. The cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public void setCustomFontText(TextView textView, boolean bold) {
        // The font is created on first call and shared by every later call.
        if (customFont == null)
            customFont = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
        textView.setTypeface(customFont, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Sets the tile, repeated, as the view's background. The decoded tile is reused unless reload.
     */
    public void loadTiledBackground(View view, boolean reload) {
        if (tiledBackground == null || reload) {
            tiledBackground = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.background_tile));
            // Repeating on both axes makes the tile fill the view rather than one stretched
            // bitmap.
            tiledBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // The same drawable object is set on every view passed in.
        view.setBackground(tiledBackground);
    }
}
