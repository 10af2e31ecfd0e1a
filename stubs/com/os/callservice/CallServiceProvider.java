// Stand-in for the OS call service's provider (content://com.os.callService.provider.voipCall), a host
// that cannot be had. It answers call("isOSSupport") with isWorkable; tests register it, the app's
// manifest does not.
package com.os.callservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CallServiceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.os.callService.provider.voipCall";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** This host has a working call service; any other method is unknown. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"isOSSupport".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("isWorkable", true);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
