// Stand-in for the sign-in library's (MAP) MAPInformationProvider: the app's read-only content provider
// telling other apps which MAP version it carries (one row: map_version_code, map_version_name).
package com.amazon.identity.auth.device.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.amazon.identity.auth.device.MapVersion;

public class MAPInformationProvider extends ContentProvider {

    public MAPInformationProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(new String[] {"map_version_code", "map_version_name"});
        cursor.addRow(new Object[] {MapVersion.getInstance().versionCode, MapVersion.getInstance().versionName});
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
