package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner: no network and no real ad; a plain bar that shows once
 * loaded.
 */
public class AdView extends TextView {

    public AdView(Context context, String adUnitId) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setVisibility(INVISIBLE);
    }

    public void loadAd() {
        setText("Banner ad");
        setVisibility(VISIBLE);
    }
}
