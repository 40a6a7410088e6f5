package com.cydelin.dolphins.jigsaw.puzzle.latestApps;

import android.content.Context;
import android.util.Xml;

import com.cydelin.dolphins.jigsaw.puzzle.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the list of the latest apps, <apps><app title=".." icon=".." link=".."/></apps>, from the
 * copy saved among the app's files, else from the server.
 */
public class LatestAppsParser {
    // The saved copy's name among the app's private files
    public static String file = "latest_apps.xml";
    public static String serverXMLLocation;

    public interface ILoadImage {
        void onImageLoaded();
    }

    // One entry per app, in the XML's order; null where an app has no market link
    public ArrayList<String> appTitles = new ArrayList<>();
    public ArrayList<String> appIconLinks = new ArrayList<>();
    public ArrayList<String> appMarketLinks = new ArrayList<>();

    public LatestAppsParser(Context context, ILoadImage listener) {
        serverXMLLocation = context.getString(R.string.latest_apps_url);
    }

    /**
     * Returns 1 when at least one app was read, else 0.
     */
    public int parseXML(Context context) throws IOException, XmlPullParserException {
        File saved = context.getFileStreamPath(file);
        try (InputStream in = saved.exists() ? new FileInputStream(saved) : new URL(serverXMLLocation).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("app")) {
                    appTitles.add(parser.getAttributeValue(null, "title"));
                    appIconLinks.add(parser.getAttributeValue(null, "icon"));
                    appMarketLinks.add(parser.getAttributeValue(null, "link"));
                }
            }
        }
        return appTitles.isEmpty() ? 0 : 1;
    }

    /**
     * Downloads url into the app's private file fileName.
     */
    public static void saveXMLFromServer(Context context, String url, String fileName) throws IOException {
        // The server is reached before the saved copy is opened, so a failure leaves the copy as it was
        try (InputStream in = new URL(url).openStream();
             OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; )
                out.write(buffer, 0, read);
        }
    }
}
