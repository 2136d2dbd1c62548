// Stand-in for the platform's media store (the "media" content provider behind MediaStore), which the Robolectric
// host does not have. It keeps the image rows in memory; each row's file lives on the host's external storage
// (Environment's public directories), so what is written through it can be read back as a plain file.
package com.lanvitro.ishow.shadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private final ArrayList<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    /**
     * Puts a new, empty media store in place for the running test. It also makes the host's external storage
     * root the parent of its public directories (Pictures, ...), as on a device, so FileProvider's external paths
     * cover them.
     */
    public static MediaStoreStandIn install() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        try { // FileProvider keeps the roots it read first, which an earlier test's storage root may have set
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Lists a file written without the store (as the media scanner would). */
    public Uri index(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        // DATE_ADDED holds the row id here, so later rows sort higher; the platform store keeps
        // seconds since the epoch.
        row.put(MediaStore.MediaColumns.DATE_ADDED, id);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            // "Pictures/sub/folder" lies in the public Pictures directory
            String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            String[] parts = (folder == null ? Environment.DIRECTORY_PICTURES : folder).split("/", 2);
            File dir = Environment.getExternalStoragePublicDirectory(parts[0]);
            File file = new File(parts.length > 1 ? new File(dir, parts[1]) : dir,
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        rows.add(row);
        final File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // writes go straight to the row's file (the host's file descriptors can't be handed out)
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            file.getParentFile().mkdirs();
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ArrayList<ContentValues> found = matching(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<ContentValues> found = matching(uri, selection, selectionArgs);
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Only "DESC" is looked at, and rows keep their insert order; the platform store sorts by
        // the named column.
        boolean newestFirst = sortOrder != null && sortOrder.toUpperCase().contains("DESC");
        for (int i = 0; i < found.size(); i++) {
            ContentValues row = found.get(newestFirst ? found.size() - 1 - i : i);
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = row.get(columns[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ArrayList<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        }
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignores the values and changes no row, unlike the platform store, which updates matching
        // rows and returns their count.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    // rows of the uri's id, or those whose column equals the argument of a "column = ?" selection, or all
    private ArrayList<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        ArrayList<ContentValues> found = new ArrayList<>(rows);
        String last = uri.getLastPathSegment();
        boolean byId = last != null && last.matches("\\d+");
        for (Iterator<ContentValues> it = found.iterator(); it.hasNext(); ) {
            ContentValues row = it.next();
            if (byId && row.getAsLong(MediaStore.MediaColumns._ID) != Long.parseLong(last)) {
                it.remove();
            } else if (selection != null && selection.contains("=") && selectionArgs != null) {
                String column = selection.substring(0, selection.indexOf('=')).trim();
                if (!selectionArgs[0].equals(row.getAsString(column))) {
                    it.remove();
                }
            }
        }
        return found;
    }
}
