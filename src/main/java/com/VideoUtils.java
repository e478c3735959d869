/*
 * Keeps the trim range in static fields shared by every caller: VideoTrimFrame writes them just
 * before it asks its listener to trim. It also resolves a URI to a file path by querying the
 * content resolver for the "_data" column.
 */
package com;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The chosen trim range, and the lookup of a content URI's file path.
 */
public class VideoUtils {
    // Start and length of the range to cut, in seconds; the trim frame sets them before it asks for
    // the trim.
    public static float startTime;
    /**
     * Holds end minus start, so a range from 1000 ms to 3000 ms gives 2.0.
     */
    public static float duration;

    // Gives the "_data" column (the file path) of the first row the URI answers with the selection,
    // or null when there is no cursor or no row.
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The finally block closes the cursor even when moveToFirst or getString throws.
            cursor.close();
        }
    }
}
