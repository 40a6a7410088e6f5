package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's AdChoices mark: a small plain label.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("i");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setPadding(8, 0, 8, 0);
    }
}
