/*
 * Adapts two parallel lists, app titles and icon URLs, to a GridView. The count and items come
 * from the titles. Each cell shows a title and has the image loader fetch the icon into it, with
 * the launcher icon shown when a fetch fails. Both lists are kept by reference, so the caller's
 * later changes show up here.
 */
package com.cydelin.dolphins.jigsaw.puzzle.latestApps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.dolphins.jigsaw.puzzle.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The latest apps' grid: each cell shows an app's icon, loaded from its link, and its title.
 */
public class LatestAppsGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> appTitles;
    private ArrayList<String> appIconLinks;
    /**
     * Caching in memory lets a cell scrolled back into view reuse an icon already fetched.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true)
            .build();

    /**
     * appIconLinks needs at least as many entries as appTitles, since getView reads both at the
     * same position.
     */
    public LatestAppsGridAdapter(Context context, ArrayList<String> appTitles,
                                 ArrayList<String> appIconLinks, ArrayList<String> appMarketLinks) {
        this.context = context;
        this.appTitles = appTitles;
        this.appIconLinks = appIconLinks;
    }

    @Override
    public int getCount() {
        // The count follows the titles alone.
        return appTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return appTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated. Passing parent with
        // attachToRoot false gives the cell the grid's layout params.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.latest_apps_grid_item, parent, false);
        ((TextView) convertView.findViewById(R.id.appTitle)).setText(appTitles.get(position));
        // Runs on every bind, so a recycled cell gets the icon of its new position.
        ImageLoader.getInstance().displayImage(appIconLinks.get(position),
                (ImageView) convertView.findViewById(R.id.appIcon), options);
        return convertView;
    }
}
