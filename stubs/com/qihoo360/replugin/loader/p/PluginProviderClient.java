/* Stand-in for RePlugin: queries a provider through the given context's ContentResolver. */
package com.qihoo360.replugin.loader.p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PluginProviderClient {
    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
