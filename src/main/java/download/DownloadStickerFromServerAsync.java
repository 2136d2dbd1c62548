package download;

import android.app.Activity;

import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;

import java.io.File;

/**
 * Downloads the frames pack ({@link ChangeConstants#Frames_zipUrl}) to {@code RootDirPath/other_frames.zip}
 * and unpacks it into {@code RootDirPath/frames/}, one folder per category, the way {@link StickerDownloadTask}
 * does a sticker pack. The listener hears the outcome on the UI thread.
 */
public class DownloadStickerFromServerAsync extends StickerDownloadTask {

    public interface OnTaskListener extends TaskListener {
    }

    public DownloadStickerFromServerAsync(Activity activity, boolean showProgress, OnTaskListener listener) {
        super(activity, showProgress, ChangeConstants.Frames_zipUrl, new File(Constant.RootDirPath + "other_frames.zip"),
                new File(Constant.RootDirPath + "frames/"), listener);
    }
}
