// Stand-in for the OS call service's provider (content://com.os.callService.provider.voipCall), a host
// that cannot be had. It answers call("isOSSupport") with isWorkable: whether the OS call service
// (com.os.callservice/.voip.CallService) resolves on the package manager. Tests register both, the app's
// manifest does not.
package com.os.callservice;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CallServiceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.os.callService.provider.voipCall";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The call service works when the package manager resolves it; any other method is unknown. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"isOSSupport".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        Intent service = new Intent("android.call.action.callservice")
                .setComponent(new ComponentName("com.os.callservice", "com.os.callservice.voip.CallService"));
        result.putBoolean("isWorkable", getContext().getPackageManager().resolveService(service, 0) != null);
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
