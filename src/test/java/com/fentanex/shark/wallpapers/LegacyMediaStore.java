package com.fentanex.shark.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store of a device where an app that targets API 28 may name an image's file path
 * (_data), as the app does. Robolectric's own media store refuses that path column.
 */
public class LegacyMediaStore extends ContentProvider {
    final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
        // The first selection argument is taken as the file path.
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            // IDs are 1-based positions in paths, matching the URIs that insert returns.
            rows.addRow(new Object[]{id + 1});
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // For example, the first insert returns the table URI with "/1" appended.
        return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
