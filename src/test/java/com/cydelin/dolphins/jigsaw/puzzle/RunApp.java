/*
 * Launches the start screen under Robolectric with native drawing and lets it settle. It then
 * prints the view tree and renders the root layout to a PNG; nothing is asserted.
 */
package com.cydelin.dolphins.jigsaw.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does (README: run it with -Dtest=RunApp, the stand-in server of
 * stubs/latest-apps running), prints the start screen's views and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

    private static void print(View view, String indent) {
        // Views without an id print an empty name. An id that has no resource entry would make
        // getResourceEntryName throw.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // The hidden mark covers both INVISIBLE and GONE.
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Children print depth-first, with two more spaces of indent per level.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    @Test
    public void run() throws Exception {
        LatestAppsActivity activity = AppRunner.launch();
        // The condition is never true, so this waits as long as runUntil allows before the screen
        // is read.
        AppRunner.runUntil(() -> false);
        View root = activity.findViewById(R.id.rlRoot);
        print(root, "");
        // createBitmap rejects a zero width or height, so the root must already be laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
