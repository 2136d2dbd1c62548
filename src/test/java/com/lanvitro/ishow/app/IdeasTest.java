/*
 * Robolectric tests drive the ideas grid, its detail screen, the downloads gallery and the feed
 * grid against a local HTTP server whose files live under the data folder. Before each test, setUp
 * grants image reading, mounts external storage, installs MediaStoreStandIn and starts the server,
 * so deleting files under data changes what the next listing returns. Loading happens off the main
 * thread. For that reason openIdeas and openDetails build a screen by hand and then poll with
 * waitFor until tiles or a decoded photo appear. The tile and photoShown helpers read the state
 * the assertions compare: the CategoryItem tag on a tile, and a bitmap together with an enabled
 * download button.
 */
package com.lanvitro.ishow.app;

import static com.lanvitro.ishow.app.EditorHubTest.click;
import static com.lanvitro.ishow.app.EditorHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.lanvitro.ishow.TestServer;
import com.lanvitro.ishow.shadows.MediaStoreStandIn;
import com.lanvitro.ishow.shadows.ShadowMediaScanner;
import com.lanvitro.ishow.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import api.ImageUriProvider;
import model.CategoryItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class IdeasTest {
    Application app;
    MediaStoreStandIn mediaStore;
    /**
     * Folder returned by TestServer.start(); the tests delete files under its ideas folder to
     * change what the server lists.
     */
    File data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so no screen stops to request it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Reported as mounted so that download() can write under the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mediaStore = MediaStoreStandIn.install();
        data = TestServer.start();
    }

    /**
     * Returns the tagged CategoryItem's photoName if set, otherwise its name, or null when the
     * tile has no tag, which the tests read as an empty slot. For example, a second page holding
     * only two images leaves image03 null.
     */
    static String tile(Activity screen, int id) {
        CategoryItem item = (CategoryItem) screen.findViewById(id).getTag();
        return item == null ? null : item.photoName != null ? item.photoName : item.name;
    }

    /**
     * True only when the full-size view holds a BitmapDrawable with a bitmap and the download
     * button is enabled. The tests wait on both, so a download click never lands before the photo
     * is ready.
     */
    static boolean photoShown(Activity screen) {
        Drawable d = ((ImageView) screen.findViewById(R.id.imgFullPhoto)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && screen.findViewById(R.id.frmDownload).isEnabled();
    }

    /**
     * Returns for both a full listing and an empty one, because it waits until either the first
     * tile is filled or the no-media image shows.
     */
    DashboardActivity openIdeas() throws Exception {
        DashboardActivity ideas = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> tile(ideas, R.id.image01) != null || ideas.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        return ideas;
    }

    /**
     * Robolectric records started activities without launching them, so this takes the for-result
     * intent the grid recorded and builds the detail screen from it. It returns once the photo is
     * shown.
     */
    ImageDetailsDashActivity openDetails(Activity grid, int tileId) throws Exception {
        click(grid, tileId);
        IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
        ImageDetailsDashActivity details = Robolectric.buildActivity(ImageDetailsDashActivity.class, open.intent).setup().get();
        waitFor(() -> photoShown(details));
        return details;
    }

    /**
     * Reads the downloads again on each call, so polling waits see files saved meanwhile.
     */
    List<CategoryItem> downloads() {
        return Utils.getFromSdcard(app);
    }

    @Test
    public void ideasPageThroughTheServersImagesAndSayWhenThereAreNone() throws Exception {
        // Eight ideas are on the server. Page one shows idea-01 to idea-06, page two shows idea-07
        // and idea-08 with the later slots empty, and Previous returns to page one.
        DashboardActivity ideas = openIdeas();
        assertEquals("idea-01", tile(ideas, R.id.image01));
        assertEquals("idea-06", tile(ideas, R.id.image06));
        click(ideas, R.id.frm_next);
        waitFor(() -> "idea-07".equals(tile(ideas, R.id.image01)));
        assertEquals("idea-08", tile(ideas, R.id.image02));
        assertNull(tile(ideas, R.id.image03));
        click(ideas, R.id.frm_previous);
        assertEquals("idea-01", tile(ideas, R.id.image01));

        // six images make one page: Next stays on it
        new File(data, "ideas/idea-07.png").delete();
        new File(data, "ideas/idea-08.png").delete();
        // A fresh dashboard is built so that it fetches the shortened listing.
        DashboardActivity six = openIdeas();
        click(six, R.id.frm_next);
        assertEquals("idea-01", tile(six, R.id.image01));

        // Once every file is removed the listing is empty, and the no-media image shows in place
        // of tiles.
        for (File f : new File(data, "ideas").listFiles()) f.delete();
        DashboardActivity none = openIdeas();
        assertEquals(View.VISIBLE, none.findViewById(R.id.imgNoMedia).getVisibility());
        assertNull(tile(none, R.id.image01));
    }

    @Test
    public void anOpenedIdeaDownloadsListsUnderDownloadsAndDeletes() throws Exception {
        ImageDetailsDashActivity details = openDetails(openIdeas(), R.id.image06);
        // Next past the loaded page fetches the rest; the last image is shown too
        click(details, R.id.frm_next);
        // The application's getImageData holds the loaded images; waiting for eight proves the
        // second page arrived, not only that the photo changed.
        waitFor(() -> ((MyApplication) app).getImageData().size() == 8 && photoShown(details));
        click(details, R.id.frm_next);
        waitFor(() -> photoShown(details));
        // This downloads idea-08; afterwards the button's label reads Delete.
        click(details, R.id.frmDownload);
        waitFor(() -> downloads().size() == 1);
        assertEquals("idea-08", downloads().get(0).name);
        assertEquals(app.getString(R.string.delete), ((TextView) details.findViewById(R.id.txtDownload)).getText().toString());

        // A new gallery lists the download just saved as its first tile.
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        waitFor(() -> "idea-08".equals(tile(gallery, R.id.image01)));
        click(gallery, R.id.image01);
        IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        ImageDetailsGalleryActivity downloaded = Robolectric.buildActivity(ImageDetailsGalleryActivity.class, open.intent).setup().get();
        waitFor(() -> photoShown(downloaded));
        // The saved file's path comes from the listing, so the shared length and the wallpaper
        // path are compared against the real file.
        File file = new File(downloads().get(0).path);
        click(downloaded, R.id.frmShare);
        assertEquals(file.length(), sharedLength(downloaded));
        assertEquals(file.getAbsolutePath(), wallpaperSetFrom(downloaded));

        // On the gallery detail screen the same button deletes, and the screen finishes once its
        // only picture is gone.
        click(downloaded, R.id.frmDownload);
        waitFor(downloaded::isFinishing);
        assertFalse(file.exists());
        assertTrue(downloads().isEmpty());
    }

    @Test
    public void anEmptyAnswerForTheNextIdeaKeepsTheShownOneAndAsksOnce() throws Exception {
        ImageDetailsDashActivity details = openDetails(openIdeas(), R.id.image06);
        // a server that lists no ideas (status 1) and hands the images on from the stand-in
        String server = ImageUriProvider.BASE_URL;
        // Counts requests for /ideas, so the test can prove the screen asks only once and does not
        // keep retrying.
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below to build BASE_URL.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] answer;
            if (ex.getRequestURI().getPath().equals("/ideas")) {
                asked.incrementAndGet();
                answer = "{\"status\": 1, \"total\": 8, \"images\": []}".getBytes(StandardCharsets.UTF_8);
            } else {
                // Any other path is fetched from the server saved in server by appending the
                // request path without its leading slash; for example /images/idea-07 becomes
                // server + images/idea-07.
                answer = new URL(server + ex.getRequestURI().toString().substring(1)).openStream().readAllBytes();
            }
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        empty.start();
        // Points the app at the empty server. The finally block restores the saved URL so later
        // code reaches TestServer again.
        ImageUriProvider.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            click(details, R.id.frm_next);
            waitFor(() -> asked.get() > 0 && photoShown(details));
            // Sleeps and then idles the main looper so that any repeated request has time to
            // arrive before the count is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, asked.get());
            assertTrue(photoShown(details));
        } finally {
            ImageUriProvider.BASE_URL = server;
            empty.stop(0);
        }
    }

    // a downloaded picture as the download task names it, listed in the media store
    File download(int i) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girl Photo Editor_Makeup Look");
        dir.mkdirs();
        // File i is named Idea_dl-0i_label_i.jpg, and the gallery tile for it reads dl-0i, as the
        // offline check below relies on.
        File file = EditorHubTest.write(EditorHubTest.image(10, 10, false), new File(dir, "Idea_dl-0" + i + "_label_" + i + ".jpg"));
        // A larger i gets a later modified time (i = 7 gives 7,000,000 ms), so newest-first
        // ordering puts dl-07 first.
        file.setLastModified(1_000_000L * i);
        // Indexed so that the gallery's media-store query finds the file.
        mediaStore.index(file);
        return file;
    }

    /**
     * Waits for the gallery's first tile, opens it on the gallery detail screen and returns once
     * its photo is shown.
     */
    ImageDetailsGalleryActivity openDownload(MyGalleryActivity gallery) throws Exception {
        waitFor(() -> tile(gallery, R.id.image01) != null);
        click(gallery, R.id.image01);
        IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        ImageDetailsGalleryActivity downloaded = Robolectric.buildActivity(ImageDetailsGalleryActivity.class, open.intent).setup().get();
        waitFor(() -> photoShown(downloaded));
        return downloaded;
    }

    @Test
    public void downloadsHandAPickBackDeleteAFileGoneFromDiskAndPageOffline() throws Exception {
        File one = download(1);
        // The isHandleimage extra opens the gallery for picking, so the detail button reads Done
        // and hands the file back rather than deleting it.
        ImageDetailsGalleryActivity pick = openDownload(Robolectric.buildActivity(MyGalleryActivity.class,
                new Intent(app, MyGalleryActivity.class).putExtra("isHandleimage", true)).setup().get());
        assertEquals(app.getString(R.string.done), ((TextView) pick.findViewById(R.id.txtDownload)).getText().toString());
        click(pick, R.id.frmDownload);
        // Picking finishes with RESULT_OK and puts the picture's absolute path under sdcardPath,
        // leaving the file on disk.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(one.getAbsolutePath(), shadowOf(pick).getResultIntent().getStringExtra("sdcardPath"));
        assertTrue(one.exists());

        // a file another app removed is deleted from the media store; the emptied screen closes
        ImageDetailsGalleryActivity details = openDownload(Robolectric.buildActivity(MyGalleryActivity.class).setup().get());
        // Deleted on disk after the screen has opened, so the delete click meets a file that no
        // longer exists.
        one.delete();
        click(details, R.id.frmDownload);
        waitFor(details::isFinishing);

        // Seven downloads fill one page of six and leave one for a second page.
        for (int i = 1; i <= 7; i++) download(i);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) // offline
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, null);
        MyGalleryActivity offline = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        // Newest first: dl-07 leads page one, and Next shows dl-01 on page two without any
        // network.
        waitFor(() -> "dl-07".equals(tile(offline, R.id.image01)));
        click(offline, R.id.frm_next);
        assertEquals("dl-01", tile(offline, R.id.image01));
    }

    // taps Set as wallpaper; returns the file of the picture handed on
    static String wallpaperSetFrom(Activity screen) {
        click(screen, R.id.frmSetAsWallpaper);
        // The started activity is a chooser that wraps the attach-data intent in EXTRA_INTENT.
        Intent wallpaper = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        // Resolves the content URI to its DATA column through the content resolver, giving the
        // file path to compare.
        try (Cursor row = screen.getContentResolver().query(wallpaper.getData(), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            return row.getString(0);
        }
    }

    /**
     * Unwraps the chooser's ACTION_SEND intent, opens its EXTRA_STREAM URI and returns the length
     * the content resolver reports. The callers compare this length with the file on disk.
     */
    long sharedLength(Activity screen) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(stream, "r")) {
            return fd.getLength();
        }
    }

    @Test
    public void shareAndWallpaperHandTheDownloadedFileOn() throws Exception {
        ImageDetailsDashActivity details = openDetails(openIdeas(), R.id.image03);
        // Sharing an idea that is not yet downloaded saves it first; the wait polls until the
        // chooser is the next started activity, after which downloads() holds idea-03.
        click(details, R.id.frmShare);
        waitFor(() -> Intent.ACTION_CHOOSER.equals(shadowOf(details).peekNextStartedActivity().getAction()));
        File file = new File(downloads().get(0).path);
        assertTrue(file.getName().contains("idea-03"));
        Intent share = shadowOf(details).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text extra carries the server's images URL for the shared idea.
        assertEquals(ImageUriProvider.BASE_URL + "images/idea-03", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(file.length(), sharedLength(details));

        assertEquals(file.getAbsolutePath(), wallpaperSetFrom(details));

        click(details, R.id.frmDownload); // now the Delete button
        assertFalse(file.exists());
        // After the delete, the label turns back to Download.
        assertEquals(app.getString(R.string.download), ((TextView) details.findViewById(R.id.txtDownload)).getText().toString());
        File folder = file.getParentFile();
        assertTrue(folder.delete()); // the emptied Downloads folder removed, e.g. from a file manager
        // With the folder gone, looking up idea-03 by name finds nothing and returns null.
        assertNull(Utils.getSDCardPath(app, "idea-03", folder.getAbsolutePath()));
    }

    @Test
    public void aFailingServerOpensTheFeedGridWhichOpensItsPhotos() throws Exception {
        File ideas = new File(data, "ideas");
        for (File f : ideas.listFiles()) f.delete();
        ideas.delete();
        ideas.createNewFile(); // the server cannot list its ideas any more
        // When the listing fails, the dashboard starts FlickerGrid and finishes itself, which the
        // next lines check.
        DashboardActivity broken = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> shadowOf(broken).peekNextStartedActivity() != null);
        Intent feedScreen = shadowOf(broken).getNextStartedActivity();
        assertEquals(FlickerGrid.class.getName(), feedScreen.getComponent().getClassName());
        assertTrue(broken.isFinishing());

        FlickerGrid feed = Robolectric.buildActivity(FlickerGrid.class, feedScreen).setup().get();
        waitFor(() -> tile(feed, R.id.image01) != null);
        // Seven feed photos: page one holds feed-01 to feed-06 and page two holds only feed-07.
        assertEquals("feed-01", tile(feed, R.id.image01));
        assertEquals("feed-06", tile(feed, R.id.image06));
        click(feed, R.id.frm_next);
        assertEquals("feed-07", tile(feed, R.id.image01));
        assertNull(tile(feed, R.id.image02));

        click(feed, R.id.image01);
        IntentForResult open = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(ImageDetailsDashActivity.class.getName(), open.intent.getComponent().getClassName());
        // These extras are strings. start is 6, the zero-based index of feed-07 among the seven
        // photos, and total is 7.
        assertEquals("6", open.intent.getStringExtra("start"));
        assertEquals("7", open.intent.getStringExtra("total"));
        assertEquals("feed-07", new Gson().fromJson(open.intent.getStringExtra("Category"), CategoryItem.class).photoName);
        ImageDetailsDashActivity details = Robolectric.buildActivity(ImageDetailsDashActivity.class, open.intent).setup().get();
        waitFor(() -> photoShown(details));
    }
}
