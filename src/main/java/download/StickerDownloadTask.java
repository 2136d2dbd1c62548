/*
 * Background task that downloads one zip to a file and unpacks it into a folder, reporting to a
 * TaskListener. onPreExecute, onProgressUpdate and onPostExecute run on the UI thread.
 * doInBackground downloads first and then unzips, and an IOException in either step ends the task
 * with false. The public constructor picks the sticker pack's address and paths by index; the
 * package constructor lets DownloadStickerFromServerAsync supply other paths.
 */
package download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads sticker pack {@code pos} ({@link ChangeConstants#Sticker_zipUrl}) to
 * {@code RootDirPath/stickers/<Sticker_zipName[pos]>} and unpacks it into {@code RootDirPath/stickers/},
 * one folder per category. The listener hears the outcome on the UI thread.
 */
public class StickerDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * The calls come in the order onTaskStarted, then onTaskRunning once per progress update, then
     * exactly one of onTaskCompleted or onTaskFail.
     */
    public interface TaskListener {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }

    private static final String TAG = "StickerDownloadTask";

    private final Activity activity;
    private final boolean showProgress;
    private final String address;
    private final File zip;
    private final File folder;
    private final TaskListener listener;
    /**
     * The dialog stays null when no progress was asked for or the activity was finishing, and
     * every use checks for that.
     */
    private ProgressDialog progressDialog;

    public StickerDownloadTask(Activity activity, boolean showProgress, int pos, TaskListener listener) {
        // pos indexes both sticker arrays, so a value outside 0..2 throws
        // ArrayIndexOutOfBoundsException. The zip is written inside the same folder it is unpacked
        // into.
        this(activity, showProgress, ChangeConstants.Sticker_zipUrl[pos],
                new File(Constant.RootDirPath + "stickers/", ChangeConstants.Sticker_zipName[pos]),
                new File(Constant.RootDirPath + "stickers/"), listener);
    }

    /** Downloads {@code address} to the file {@code zip} and unpacks it into {@code folder}. */
    StickerDownloadTask(Activity activity, boolean showProgress, String address, File zip, File folder, TaskListener listener) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.address = address;
        this.zip = zip;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // The listener is told even when no dialog is shown.
        listener.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            download();
            unzip();
            // Reached only when both steps finished without an IOException. Runtime exceptions are
            // not caught here.
            return true;
        } catch (IOException e) {
            Debug.PrintException(e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
        listener.onTaskRunning();
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // On failure, files already written by a partial download or unzip are left in place.
        if (done) {
            listener.onTaskCompleted();
        } else {
            listener.onTaskFail();
        }
    }

    /** Fetches the address into the zip file (its folder is made), publishing the progress in percent. */
    private void download() throws IOException {
        File parent = zip.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream below throws and the task fails.
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 becomes an IOException, so the task reports failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            // The length is −1 when the server sends none, and then no progress is published.
            long length = connection.getContentLengthLong();
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (length > 0) {
                        // Long arithmetic keeps total * 100 from overflowing. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Unpacks the zip into the folder. A top folder named like the target folder ("stickers/",
     * "frames/") is dropped, so the category folders land directly in it.
     */
    private void unzip() throws IOException {
        // The trailing separator keeps a sibling such as "stickers2" from passing the prefix test
        // below.
        String root = folder.getCanonicalPath() + File.separator;
        String top = folder.getName() + "/";
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Backslashes are normalised so that names written with either separator match the
                // top-folder prefix and build proper paths.
                String name = entry.getName().replace('\\', '/');
                if (name.startsWith(top)) {
                    name = name.substring(top.length());
                }
                // The top folder's own entry becomes an empty name after stripping, and is skipped
                // along with "__MACOSX" metadata.
                if (name.isEmpty() || name.startsWith("__MACOSX")) {
                    continue;
                }
                File file = new File(folder, name);
                // Names with ".." that resolve outside the folder stop the whole unpack with an
                // IOException, so the task reports failure.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose directory entries come later or are
                // absent from the zip.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // The zip stream returns −1 at the end of the current entry, so only this
                    // entry's bytes are copied. An existing file with the same name is
                    // overwritten.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
        Debug.e(TAG, "unzipped " + zip + " into " + folder);
    }
}
