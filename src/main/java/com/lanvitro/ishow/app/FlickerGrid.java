/*
 * Shows a public photo feed, fetched from ImageUriProvider's feed address, as a paged grid of six
 * tiles. loadFeed fills the parallel imageData and thumbs lists once. On success or failure,
 * showPage draws the current page, and the next and previous buttons keep page between 0 and
 * lastPage. A tile tap works out the item index from page and slot, places the full list in
 * MyApplication and, from an ad callback, opens ImageDetailsDashActivity. A result of 9876 from
 * that screen recreates this one.
 */
package com.lanvitro.ishow.app;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import cz.msebera.android.httpclient.Header;

import api.ImageUriProvider;
import model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ideas screen used when the app's server fails or its config says flickrImage = 1: a grid of the
 * public photo feed, six a page. A tap opens ImageDetailsDashActivity like DashboardActivity does.
 */
public class FlickerGrid extends LocalBaseActivity {

    /** The feed's JSON (only what the grid reads). */
    static class Feed {
        /**
         * Gson fills these classes by field name from the feed's JSON. Fields not declared here
         * are ignored.
         */
        List<FeedItem> items;
    }

    static class FeedItem {
        String title;
        String link;
        Media media;
    }

    static class Media {
        /**
         * The image URL. It serves as the tile's thumbnail, and its last path segment becomes the
         * item's photoName.
         */
        String m;
    }

    /**
     * Tiles per page; it also sets the size of the tiles array filled from the six ids in
     * onCreate.
     */
    private static final int COUNT = 6;
    private final ImageView[] tiles = new ImageView[COUNT];
    /**
     * imageData and thumbs are parallel: both grow together in onSuccess, so index i of one
     * matches index i of the other.
     */
    private final ArrayList<CategoryItem> imageData = new ArrayList<>();
    private final ArrayList<String> thumbs = new ArrayList<>();
    private ImageView img_next, img_previous;
    private TextView imgNoMedia;
    private AsyncHttpClient client;
    /**
     * Zero-based page number. The first tile of page p is item p * COUNT.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flicker_grid);
        initImageLoader();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_ideas);
        imgNoMedia = findViewById(R.id.imgNoMedia);
        imgNoMedia.setText(R.string.No_images_found);
        int[] ids = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
        for (int i = 0; i < COUNT; i++) {
            final int slot = i;
            tiles[i] = findViewById(ids[i]);
            tiles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With page 2 and slot 3 this asks for item 2 * 6 + 3 = 15. openDetails
                    // ignores an index past the end, as on a short last page.
                    openDetails(page * COUNT + slot);
                }
            });
        }
        img_next = findViewById(R.id.img_next);
        img_previous = findViewById(R.id.img_previous);
        findViewById(R.id.frm_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page < lastPage()) {
                    page++;
                    showPage();
                    processAd();
                    rotateAd();
                }
            }
        });
        findViewById(R.id.frm_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page > 0) {
                    page--;
                    showPage();
                    processAd();
                    rotateAd();
                }
            }
        });
        loadFeed();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void loadFeed() {
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 60 seconds.
        client.setTimeout(60 * 1000);
        client.setEnableRedirects(true);
        // Sends the user agent stored under User_Agent, or an empty string if none is stored.
        client.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
        client.get(getActivity(), ImageUriProvider.getFeedUrl(getActivity()), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                setProgress(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    // A parse failure is logged and the page is still drawn. If the JSON cannot be
                    // read, no items are added and the empty message shows.
                    Feed feed = new Gson().fromJson(new String(body, "UTF-8"), Feed.class);
                    if (feed != null && feed.items != null) {
                        for (FeedItem feedItem : feed.items) {
                            if (feedItem.media == null || feedItem.media.m == null) {
                                continue;
                            }
                            CategoryItem item = new CategoryItem();
                            // A URL whose path ends in /b/photo_m.jpg gives photoName photo_m.jpg.
                            item.photoName = Uri.parse(feedItem.media.m).getLastPathSegment();
                            item.photoUrl = feedItem.link;
                            item.label = feedItem.title;
                            imageData.add(item);
                            thumbs.add(feedItem.media.m);
                        }
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                showPage();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                Debug.e("FlickerGrid", "feed failed: " + error);
                // On failure the lists stay empty, so showPage shows the no-images message.
                showPage();
            }

            @Override
            public void onFinish() {
                setProgress(false);
            }
        });
    }

    private int lastPage() {
        // Index of the last page. 13 items give (13 - 1) / 6 = 2, that is pages 0 to 2; an empty
        // list gives 0.
        return imageData.isEmpty() ? 0 : (imageData.size() - 1) / COUNT;
    }

    private void showPage() {
        imgNoMedia.setVisibility(imageData.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < COUNT; i++) {
            int index = page * COUNT + i;
            // Every slot is cancelled and reset first, so an image from the previous page or a
            // late load does not stay on a slot past the end of a short page.
            imageLoader.cancelDisplayTask(tiles[i]);
            tiles[i].setImageResource(R.drawable.home_bg);
            // The tag holds the slot's item, or null for an empty slot.
            tiles[i].setTag(index < imageData.size() ? imageData.get(index) : null);
            if (index < imageData.size()) {
                imageLoader.displayImage(thumbs.get(index), tiles[i]);
            }
        }
        int gray = getResources().getColor(R.color.gray1), white = getResources().getColor(R.color.white);
        // An arrow is white when a move that way is possible and gray at either end, matching the
        // bounds the click handlers check.
        img_next.setColorFilter(page < lastPage() ? white : gray, PorterDuff.Mode.MULTIPLY);
        img_previous.setColorFilter(page > 0 ? white : gray, PorterDuff.Mode.MULTIPLY);
    }

    private void openDetails(int position) {
        // Nothing opens for an empty slot or without a connection.
        if (position >= imageData.size() || !Utils.isInternetConnected(getActivity())) {
            return;
        }
        MyApplication app = (MyApplication) getApplicationContext();
        // The full list goes to the application object. The bundle carries only the start index
        // and total, both as strings, and the tapped item as JSON.
        app.setImageData(imageData);
        app.settotalImages(imageData.size());
        processAd();
        rotateAd();
        final Intent in = new Intent(getActivity(), ImageDetailsDashActivity.class);
        Bundle intentData = new Bundle();
        intentData.putString("start", "" + position);
        intentData.putString("total", "" + imageData.size());
        intentData.putString("Category", new Gson().toJson(imageData.get(position)));
        intentData.putBoolean("isHandleimage", false);
        in.putExtras(intentData);
        // The details screen is started from the ad callback once the ad is dismissed, not
        // directly here.
        processDirectAd(getActivity(), new OnAdsListner() {
            @Override
            public void onAdsDismissed() {
                startActivityForResult(in, 9876);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and the result code must be 9876. recreate rebuilds the activity, whose
        // onCreate fetches the feed again.
        if (requestCode == 9876 && resultCode == 9876) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            // Cancels the requests made with this context, passing true so that running ones may
            // be interrupted, before the activity is torn down.
            client.cancelRequests(getActivity(), true);
        }
        super.onDestroy();
    }
}
