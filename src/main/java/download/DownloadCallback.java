package download;

import model.DownloadRequest;

/** Told on the UI thread whether a picture of a {@link DownloadRequest} was saved. */
public interface DownloadCallback {
    void responcedata(Boolean success, DownloadRequest request);
}
