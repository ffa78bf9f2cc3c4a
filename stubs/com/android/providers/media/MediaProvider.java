/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks;
 * registered as the device would have it with Robolectric.setupContentProvider. It answers a
 * "_data in(?,…)" query on a media collection with an _id and _data row for each given path that
 * exists as a file, and MediaStore.createDeleteRequest with a PendingIntent carrying the URIs.
 */
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    public static final String ACTION_DELETE_REQUEST = "android.provider.action.DELETE_REQUEST";

    /** Each path's row id, given the first time the path is seen. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
        if (selectionArgs == null) return cursor;
        for (String path : selectionArgs) {
            if (!new File(path).isFile()) continue;
            Long id = ids.get(path);
            if (id == null) {
                id = ids.size() + 1L;
                ids.put(path, id);
            }
            cursor.addRow(new Object[] { id, path });
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        ClipData uris = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
        Intent intent = new Intent(ACTION_DELETE_REQUEST);
        intent.setClipData(uris);
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT,
                PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
