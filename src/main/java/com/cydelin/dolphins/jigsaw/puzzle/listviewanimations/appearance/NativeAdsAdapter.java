/*
 * Binds each loaded native ad to one page of the carousel. onCreateViewHolder inflates the native
 * item layout, and the holder looks up its views once. onBindViewHolder then fills the title,
 * call-to-action and media from the ad at that position, registers the title and button as
 * clickable, and puts a fresh AdChoices view in its slot. The ad list is held by reference, so its
 * size at each query sets the page count.
 */
package com.cydelin.dolphins.jigsaw.puzzle.listviewanimations.appearance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.dolphins.jigsaw.puzzle.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start screen's native ad carousel: one page per loaded ad.
 */
public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdHolder> {
    private Context context;
    private ArrayList<NativeAd> nativeAds;

    /**
     * Later changes to nativeAds reach the screen only after a notify call on this adapter.
     */
    public NativeAdsAdapter(Context context, ArrayList<NativeAd> nativeAds) {
        this.context = context;
        this.nativeAds = nativeAds;
    }

    @Override
    public NativeAdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NativeAdHolder(LayoutInflater.from(context).inflate(R.layout.native_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NativeAdHolder holder, int position) {
        NativeAd nativeAd = nativeAds.get(position);
        holder.nativeAdTitle.setText(nativeAd.getAdTitle());
        holder.nativeAdButton.setText(nativeAd.getAdCallToAction());
        holder.nativeAdMedia.setNativeAd(nativeAd);
        // Only the title and button are passed as clickable; the whole item view is the container
        // the ad is registered on.
        List<View> clickableViews = Arrays.asList(holder.nativeAdTitle, holder.nativeAdButton);
        // Registration happens on every bind, since a recycled holder may have shown a different
        // ad before.
        nativeAd.registerViewForInteraction(holder.itemView, clickableViews);
        // Clearing first keeps a recycled holder from stacking a second AdChoices view.
        holder.rlMustViewHolder.removeAllViews();
        holder.rlMustViewHolder.addView(new AdChoicesView(context, nativeAd, true));
    }

    @Override
    public int getItemCount() {
        // One page per loaded ad, so in AdsTest nativeNo successful loads give nativeNo pages.
        return nativeAds.size();
    }

    /**
     * Caches the item's views so a bind does not search the view tree again.
     */
    static class NativeAdHolder extends RecyclerView.ViewHolder {
        TextView nativeAdTitle;
        Button nativeAdButton;
        MediaView nativeAdMedia;
        RelativeLayout rlMustViewHolder;

        NativeAdHolder(View itemView) {
            super(itemView);
            nativeAdTitle = itemView.findViewById(R.id.nativeAdTitle);
            nativeAdButton = itemView.findViewById(R.id.nativeAdButton);
            nativeAdMedia = itemView.findViewById(R.id.nativeAdMedia);
            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
        }
    }
}
