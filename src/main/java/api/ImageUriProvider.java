package api;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.lanvitro.ishow.util.Utils;

import model.CategoryItem;
import model.PhotoItem;

/**
 * Builds every address the app asks its server for. All of them come from one setting,
 * {@link #BASE_URL}; local (downloaded or saved) images are addressed by their file:// path.
 */
public class ImageUriProvider {

    /** The server's base address, ending in "/" (system property "ishow.server" overrides it). */
    public static String BASE_URL = System.getProperty("ishow.server", "http://127.0.0.1:8089/");

    private static String base() {
        return BASE_URL.endsWith("/") ? BASE_URL : BASE_URL + "/";
    }

    // ----- app config ("splash data")

    public static String getUpdateUrl(Context context) {
        return base() + "config";
    }

    public static RequestParams getRequestParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package", context.getPackageName());
        params.put("version", "" + Utils.getAppVersionCode(context));
        params.put("device", Utils.getUserId(context));
        return params;
    }

    // ----- Ideas list

    public static String getImagesUrl(Context context) {
        return base() + "ideas";
    }

    public static RequestParams getRequestParams(Context context, String start, String count) {
        RequestParams params = getRequestParams(context);
        params.put("start", start);
        params.put("count", count);
        return params;
    }

    // ----- one image

    /**
     * Address of an item's picture: a server image scaled to {@code width} (0 = full size),
     * or, when {@code local}, the downloaded file itself.
     */
    public static String getImageUri(Context context, CategoryItem item, int width, boolean local) {
        if (local) {
            return "file://" + item.path;
        }
        String address = base() + "images/" + Uri.encode(item.photoName);
        return width > 0 ? address + "?width=" + width : address;
    }

    /** Address of a saved work: its file. */
    public static String getImageUri(Context context, PhotoItem item) {
        return "file://" + item.path;
    }

    // ----- public photo feed (FlickerGrid)

    public static String getFeedUrl(Context context) {
        return base() + "services/feeds/photos_public.gne?format=json&nojsoncallback=1";
    }

    // ----- downloadable packs

    public static String getStickerZipUrl(int pos) {
        return base() + "stickers/pack" + pos + ".zip";
    }

    public static String getFramesZipUrl() {
        return base() + "frames.zip";
    }

    // ----- crash report

    public static String getUri(Context context) {
        return base() + "crash";
    }
}
