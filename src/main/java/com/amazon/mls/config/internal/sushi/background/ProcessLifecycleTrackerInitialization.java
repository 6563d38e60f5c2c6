package com.amazon.mls.config.internal.sushi.background;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The sole purpose of this ContentProvider is used in order to initialize the
 * {@link ProcessLifecycleTracker} as early as possible.
 */
public final class ProcessLifecycleTrackerInitialization extends ContentProvider {

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    // @formatter:on
    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // The provider exposes no data, so every data operation returns 0 or null.
        return 0;
    }

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    // @formatter:on
    @Override
    public final String getType(final Uri uri) {
        return null;
    }

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    // @formatter:on
    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    // @formatter:on
    @Override
    public final boolean onCreate() {
        // Android creates content providers before Application.onCreate. This lets the tracker
        // register its callbacks before the first activity resumes.
        final Context applicationContext;
        if (this.getContext() != null && this.getContext().getApplicationContext() != null) {
            applicationContext = this.getContext().getApplicationContext();
        } else {
            // Without a context the tracker is not created and getInstance stays null. Returning
            // true still marks the provider as loaded.
            return true;
        }

        // The cast requires the application context to be an Application instance, or a
        // ClassCastException ends startup.
        ProcessLifecycleTracker.init((Application) applicationContext);
        return true;
    }

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    // @formatter:on
    @Override
    public final Cursor query(final Uri uri, final String[] projection,
        final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    // @formatter:off
    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    // @formatter:on
    @Override
    public final int update(final Uri uri, final ContentValues values,
        final String selection, final String[] selectionArgs) {
        return 0;
    }
}
