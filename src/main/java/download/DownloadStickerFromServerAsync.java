package download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the frames pack ({@link ChangeConstants#Frames_zipUrl}) to {@code RootDirPath/other_frames.zip}
 * and unpacks it into {@code RootDirPath/frames/}, one folder per category. The listener hears the
 * outcome on the UI thread.
 */
public class DownloadStickerFromServerAsync extends AsyncTask<Void, Integer, Boolean> {

    public interface OnTaskListener {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }

    private final Activity activity;
    private final boolean showProgress;
    private final OnTaskListener listener;
    private ProgressDialog progressDialog;

    public DownloadStickerFromServerAsync(Activity activity, boolean showProgress, OnTaskListener listener) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = StickerDownloadTask.showProgress(activity, showProgress);
        listener.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File zip = new File(Constant.RootDirPath + "other_frames.zip");
        try {
            StickerDownloadTask.download(ChangeConstants.Frames_zipUrl, zip, this::publishProgress);
            StickerDownloadTask.unzip(zip, new File(Constant.RootDirPath + "frames/"));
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
        StickerDownloadTask.dismiss(activity, progressDialog);
        if (done) {
            listener.onTaskCompleted();
        } else {
            listener.onTaskFail();
        }
    }
}
