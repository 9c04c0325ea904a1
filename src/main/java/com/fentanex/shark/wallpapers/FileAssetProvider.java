/*
 * Serves files packaged in the app's assets through content URIs, with the URI path minus its
 * leading slash as the asset name. onCreate must run first because it captures the AssetManager
 * that openAssetFile, openTypedAssetFile and query read. Every URI is typed image/jpeg, and
 * delete, insert and update change nothing.
 */
package com.fentanex.shark.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI, using the application instance as the
     * context.
     */
    private static String buildErrorMessage(Uri uri) {
        Context context = AndromoApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }

    /**
     * Writes are no-ops: delete and update report zero rows and insert returns null.
     */
    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        //we're using the raw path as the asset URL for access through the assetManager
        String url = uri.getPath().substring(1);

        if (url == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Any IOException, such as a missing asset or one stored compressed, which openFd
            // cannot map, is rethrown as FileNotFoundException.
            return assetManager.openFd(url);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri arg0, String arg1) {
        return null;
    }

    /**
     * Same lookup as openAssetFile; mimeTypeFilter and opts are ignored.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        //we're using the raw path as the asset URL for access through the assetManager
        String url = uri.getPath().substring(1);

        if (url == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(url);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Returns one row describing the asset; projection, selection and sortOrder are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // try to determine the actual file size by opening an AssetFileDescriptor (and immediately closing it again).
        //we're using the raw path as the asset URL for access through the assetManager
        String uriAsPath = uri.getPath().substring(1);
        // Zero means unknown: it stays zero when the asset cannot be opened, because those
        // exceptions are swallowed.
        long size = 0;
        if (uriAsPath != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(uriAsPath);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException X) {
                    }
                }
            } catch (IOException e) {
            }
        }

        String[] columns;
        // With no known size the SIZE column is left out instead of reporting zero bytes.
        if (size == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        if (size == 0) {
            // Display name and DATA both take the last path segment, so img/a.jpg gives a.jpg for
            // each.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        return 0;
    }

}
