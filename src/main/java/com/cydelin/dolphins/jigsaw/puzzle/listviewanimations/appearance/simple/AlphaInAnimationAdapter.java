package com.cydelin.dolphins.jigsaw.puzzle.listviewanimations.appearance.simple;

import android.widget.BaseAdapter;

/**
 * Fades grid cells in as they appear; the animation is ListViewAnimations' own.
 */
public class AlphaInAnimationAdapter extends com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
