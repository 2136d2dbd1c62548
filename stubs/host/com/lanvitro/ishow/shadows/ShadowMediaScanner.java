// Stand-in for the platform's media scanner behind MediaScannerConnection.scanFile, which the Robolectric host
// lacks (its own shadow only records the paths and never calls back). A scanned file is listed in the media store
// (MediaStoreStandIn, when a test installed it) and the listener gets its content uri, as on a device; a scanned
// path whose file is gone is taken out of the store and answered with a null uri.
package com.lanvitro.ishow.shadows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String byPath = MediaStore.MediaColumns.DATA + " = ?";
        for (String path : paths) {
            Uri uri = null;
            try {
                if (new File(path).isFile()) {
                    try (Cursor c = resolver.query(images, new String[]{MediaStore.MediaColumns._ID}, byPath,
                            new String[]{path}, null)) {
                        if (c != null && c.moveToFirst()) {
                            uri = ContentUris.withAppendedId(images, c.getLong(0));
                        }
                    }
                    if (uri == null) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, path);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
                        uri = resolver.insert(images, values);
                    }
                } else {
                    resolver.delete(images, byPath, new String[]{path});
                }
            } catch (RuntimeException noMediaStore) {
                uri = null;
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
