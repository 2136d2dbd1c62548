/*
 * Fetches one server picture and saves it into a shared Pictures folder, then reports the outcome
 * back to the main thread. execute runs the progress dialog and onTaskStarted on the calling
 * thread, does the network and file work in download() on a new thread named TAG, and posts the
 * result through uiHandler. On the UI thread the dialog is hidden, the callback gets the saved
 * flag, and then the listener hears completed or fail. Each execute call starts its own thread,
 * and the task keeps no state between calls.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lanvitro.ishow.app.LocalBaseActivity;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import api.ImageUriProvider;
import model.CategoryItem;
import model.DownloadRequest;

/**
 * Downloads the picture of a {@link DownloadRequest} into Pictures/"Girl Photo Editor_Makeup Look" as
 * "Idea_&lt;photoName&gt;_&lt;label&gt;_&lt;time&gt;.jpg": the name holds the photoName (Utils.isPhotoExistInSDCard and
 * getSDCardPath find it by it) and has exactly three '_' with the photoName as second part (Utils.getFromSdcard
 * lists it under Downloads). Then it reports on the UI thread.
 */
public class ImageDownloadTask {

    /**
     * onTaskStarted runs before the worker starts, onTaskRunning once the whole body is read, and
     * onTaskCompleted or onTaskFail last, after the DownloadCallback.
     */
    public interface DownloadTaskListener {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }

    public static final String FOLDER = "Girl Photo Editor_Makeup Look";
    private static final String TAG = "ImageDownloadTask";

    private final Activity activity;
    private final Context context;
    private final DownloadRequest request;
    private final int mode;
    private final DownloadCallback callback;
    private final DownloadTaskListener listener;
    /**
     * Bound to the main looper, so every post lands on the UI thread whatever thread built the
     * task.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** @param mode 1 shows the activity's progress dialog while downloading */
    public ImageDownloadTask(Activity activity, Context context, DownloadRequest request, int mode,
                             DownloadCallback callback, DownloadTaskListener listener) {
        this.activity = activity;
        this.context = context;
        this.request = request;
        this.mode = mode;
        this.callback = callback;
        this.listener = listener;
    }

    public void execute() {
        showProgress(true);
        if (listener != null) {
            listener.onTaskStarted();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download catches Exception itself and returns false, so a failed fetch still
                // reaches the post below.
                final boolean saved = download();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        if (callback != null) {
                            // The callback runs before the listener, so a callback that reads the
                            // saved file sees it before onTaskCompleted.
                            callback.responcedata(saved, request);
                        }
                        if (listener != null) {
                            if (saved) {
                                listener.onTaskCompleted();
                            } else {
                                listener.onTaskFail();
                            }
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private boolean download() {
        CategoryItem photo = request.photo;
        HttpURLConnection connection = null;
        try {
            // The connect and read timeouts are 60 s each, and the User-Agent is taken from a
            // stored preference.
            connection = (HttpURLConnection) new URL(ImageUriProvider.getImageUri(context, photo, 0, false)).openConnection();
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("User-Agent", Utils.getPref(context, "User_Agent", ""));
            // Only status 200 counts as success; a 204 or a 404, for example, returns false.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Debug.e(TAG, "server answered " + connection.getResponseCode());
                return false;
            }
            // The whole body is held in memory, and an empty body counts as a failure.
            byte[] data = readAll(connection.getInputStream());
            if (data.length == 0) {
                return false;
            }
            // This goes to the same main-thread queue as the final result, so onTaskRunning always
            // runs before onTaskCompleted or onTaskFail.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTaskRunning();
                    }
                }
            });
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
            // Fails only when the folder is missing and cannot be created.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // '_', '/' and '\' in the label become '-', so a label "red_lip/2" gives
            // "Idea_<photoName>_red-lip-2_<time>.jpg" and keeps the three-underscore layout.
            String label = photo.label != null && photo.label.length() > 0 ? photo.label : "idea";
            String name = "Idea_" + photo.photoName + "_" + label.replaceAll("[_/\\\\]", "-")
                    + "_" + System.currentTimeMillis() + ".jpg";
            // written under a hidden name of its own first, so a half-written file is never found by its photoName
            File part = File.createTempFile(".download", ".tmp", dir);
            OutputStream out = new FileOutputStream(part);
            try {
                // The first two bytes are checked for the JPEG start marker FF D8, and JPEG data
                // is written unchanged. Any other data is decoded and re-encoded as quality-100
                // JPEG, and if it cannot be decoded the raw bytes are written as they are.
                boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
                Bitmap bitmap = jpeg ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    bitmap.recycle();
                } else {
                    out.write(data);
                }
            } finally {
                // Closing here releases the file even when compress or write throws; the exception
                // then reaches the outer catch.
                out.close();
            }
            // The result of the whole download is whether this rename succeeded.
            return part.renameTo(new File(dir, name));
        } catch (Exception e) {
            Debug.PrintException(e);
            return false;
        } finally {
            // Runs on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks and closes the stream even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private void showProgress(boolean show) {
        // Only mode 1 inside a LocalBaseActivity that is not finishing shows the dialog; in every
        // other case this does nothing.
        if (mode == 1 && activity instanceof LocalBaseActivity && !activity.isFinishing()) {
            ((LocalBaseActivity) activity).setProgress(show);
        }
    }
}
