package com.lanvitro.ishow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files the editors write and the picked images they read. */
public class FileUtils {

    /**
     * Writes an editor's result as PNG to {@code RootDirPath/Temp/TempImage/Image_<id>.png} (the app's own
     * cache, no storage permission needed) and returns its absolute path, or null when it could not be written.
     */
    public static String SaveFinalEffectImage(Context context, Bitmap bitmap, String imageId) {
        // With no bitmap nothing is written and no file is created.
        if (bitmap == null) {
            return null;
        }
        String root = Constant.RootDirPath;
        // An unset root falls back to the external cache, or the internal one when there is none.
        // The root must end with a separator because "Temp" is appended to it directly.
        if (root == null || root.length() == 0) {
            File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            root = cache.getAbsolutePath() + "/";
        }
        File folder = new File(root + "Temp" + File.separator + "TempImage");
        folder.mkdirs();
        // The same imageId always maps to the same file, so a later save replaces the earlier one.
        File file = new File(folder, "Image_" + imageId + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A failed compress counts as not written, just as a stream error does.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Path of a picked image: the file itself for a file uri, otherwise a copy of the content
     * in the app's cache. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri is returned as its own path, with no copy made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File folder = new File(context.getCacheDir(), "picked");
        folder.mkdirs();
        // Each pick gets a new millisecond-stamped copy named .jpg, whatever the content's real
        // format.
        File copy = new File(folder, "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // try-with-resources skips closing a null resource, so a provider that gives no stream
            // ends here without an exception.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            // Removes the partial copy so a failed read leaves no file behind.
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }
}
