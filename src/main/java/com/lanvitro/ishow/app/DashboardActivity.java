/*
 * Shows a paged grid of six remote images. getImages moves a zero-based page and fetches the next
 * slice from the server only when the cached list does not cover it. displayImages then binds that
 * slice to six image views, each with its own spinner. Fetched items are appended to imageData,
 * stored on the application object through setImageData, read back with getImageData, and total
 * keeps the server's item count, which bounds Next and Previous. A tapped image's item goes as
 * JSON with its global position to ImageDetailsDashActivity, while a failed fetch leaves for
 * FlickerGrid and a connectivity receiver recreates the activity when the stored connection flag
 * changes.
 */
package com.lanvitro.ishow.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import cz.msebera.android.httpclient.Header;

import alert.AlertDialogHelper;
import api.ImageUriProvider;
import model.CategoryItem;
import model.PhotoListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DashboardActivity extends LocalBaseActivity {

    /**
     * One loading spinner per grid slot; each progressStatusNN method shows its bar while that
     * slot's image loads and hides it on completion, cancel or failure.
     */
    private AVLoadingIndicatorView progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;
    private Toolbar mToolbar;
    private FrameLayout frm_previous, frm_next;
    private LinearLayout ll_gallery;
    private ImageView img_previous, img_next, gallery;
    private ImageView image01, image02, image03, image04, image05, image06;
    /**
     * Passed unchanged as the isHandleimage extra to MyGalleryActivity and
     * ImageDetailsDashActivity; nothing in this class ever changes it.
     */
    boolean isHandleimage = false;
    /**
     * Sent as the action extra when MyGalleryActivity is opened.
     */
    String action = Intent.ACTION_PICK;
    /**
     * Attached to ll_gallery in initTab, so tapping anywhere in that layout opens the gallery.
     */
    View.OnClickListener GalleryClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OnClickMyGallery();
        }
    };
    /**
     * Created anew in every onStart and unregistered in onStop.
     */
    private BroadcastReceiver receiver;
    private String TAG = this.getClass().getSimpleName();
    private AlertDialogHelper alert = new AlertDialogHelper();
    private TextView imgNoMedia, tv_title;
    /**
     * Handed as the third argument to every ImageUriProvider.getImageUri call the grid makes.
     */
    private int thumbimage = 720;
    /**
     * Items fetched so far, indexed by global position: item i belongs to page i / count and slot
     * i % count, so page 2 covers indices 12 to 17.
     */
    private ArrayList<CategoryItem> imageData = new ArrayList<CategoryItem>();
    /**
     * Items per page, matching the six image slots; also the page size sent to the server and the
     * step used for every offset.
     */
    private int count = 6;
    /**
     * Zero-based page on screen; getImages moves it before fetching, and MyPhotosResponseHandler
     * moves it back when the server returns no data.
     */
    private int page = 0;
    /**
     * Item count reported by the server; it stays 0 until a response carries images, and
     * nxtPrevClickListener treats 0 as nothing loaded yet.
     */
    private int total = 0;
    /**
     * Kept between fetches so the next fetch can cancel this one's requests before starting its
     * own.
     */
    private AsyncHttpClient clientPhotos;
    /**
     * Shared by all six image views; the tapped view identifies the slot offset within the current
     * page.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are ignored while offline.
            if (!Utils.isInternetConnected(getActivity())) {
                return;
            }
            // The tag holds the CategoryItem bound by displayImages; clearAllviews resets it to
            // null, so tapping an empty slot only logs.
            CategoryItem newItem = (CategoryItem) v.getTag();
            if (newItem != null) {
                // Global position is the page start plus the slot offset: on page 2 with count 6,
                // tapping image04 gives 12 + 3 = 15.
                int imagePosition = page * count;
                if (v == image01) {
                    imagePosition = imagePosition + 0;
                } else if (v == image02) {
                    imagePosition = imagePosition + 1;
                } else if (v == image03) {
                    imagePosition = imagePosition + 2;
                } else if (v == image04) {
                    imagePosition = imagePosition + 3;
                } else if (v == image05) {
                    imagePosition = imagePosition + 4;
                } else if (v == image06) {
                    imagePosition = imagePosition + 5;
                }

                showImageDetails(newItem, imagePosition);
            } else {
                Debug.e(TAG, "No photo");
            }
        }
    };
    /**
     * Shared by both arrow frames; the clicked view decides the direction.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no total yet, either arrow restarts loading from page 0 instead of paging.
            if (total == 0) {
                Debug.e(TAG, "total page is " + total);
                getImages(0);
                return;
            }
            Debug.e(TAG, "page number:" + total / count);
            if (v == frm_next) {

                Log.e("TAG", "onClick: " + page);
                Log.e("TAG", "onClick: " + total);
                Log.e("TAG", "onClick: " + count);
                Log.e("TAG", "onClick: " + (total / count));

                // (total - 1) / count is the last page index: with total 20 and count 6 it is 19 /
                // 6 = 3, covering indices 18 and 19, so Next on page 3 only greys the arrow.
                if (page == (total - 1) / count) {
                    disableNext();
                    return;
                }
                // Both arrows are re-enabled first; displayImages later calls initNextPrevious,
                // which greys whichever end the new page reaches.
                enablePrevious();
                enableNext();
                getImages(1);
                processAd();
                rotateAd();

            } else if (v == frm_previous) {

                Log.e("TAG", "onClick: " + page);
                // Previous on page 0 only greys the arrow and stays on the same page.
                if (page == 0) {
                    disablePrevious();
                    return;
                }
                enableNext();
                enablePrevious();
                getImages(-1);
                processAd();
                rotateAd();
            }
        }
    };

    /**
     * Resets every slot to the placeholder, drops its item tag and cancels its pending image load,
     * so a download for the previous page is not shown there; any exception is logged rather than
     * thrown.
     */
    private void clearAllviews() {
        try {
            image01.invalidate();
            image01.setImageResource(R.drawable.home_bg);
            image01.setTag(null);
            imageLoader.cancelDisplayTask(image01);
            image02.invalidate();
            image02.setImageResource(R.drawable.home_bg);
            image02.setTag(null);
            imageLoader.cancelDisplayTask(image02);
            image03.invalidate();
            image03.setImageResource(R.drawable.home_bg);
            image03.setTag(null);
            imageLoader.cancelDisplayTask(image03);
            image04.invalidate();
            image04.setImageResource(R.drawable.home_bg);
            image04.setTag(null);
            imageLoader.cancelDisplayTask(image04);
            image05.invalidate();
            image05.setImageResource(R.drawable.home_bg);
            image05.setTag(null);
            imageLoader.cancelDisplayTask(image05);
            image06.invalidate();
            image06.setImageResource(R.drawable.home_bg);
            image06.setTag(null);
            imageLoader.cancelDisplayTask(image06);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Multiplying the icon by gray1 dims it; the arrow still receives clicks, and the click
     * listener checks the page bounds itself.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Binds the current page's slice, imageData from page*count up to page*count+5, to the six
     * slots. Each slot is filled only if the list reaches its index, so on a short last page the
     * remaining slots keep the placeholder from clearAllviews. Nothing happens when the list is
     * empty.
     */
    private void displayImages() {
        if (imageData.size() > 0) {
            int imagePosition = page * count;
            // Arrow tints are refreshed before binding, so they match the page even when fewer
            // than six items remain.
            initNextPrevious();
            if (imageData.size() > imagePosition) {
                image01.setTag(imageData.get(imagePosition));
                Debug.e("TAG", "Imagesdate" + ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition), thumbimage, false));
                // Each slot's listener shows its spinner when loading starts and hides it on
                // completion, cancel or failure.
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition), thumbimage,
                        false), image01, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus01(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus01(false);
                        // On failure the same URI is requested once more without a listener, so
                        // this retry neither shows a spinner nor triggers the fallback again.
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition),
                                thumbimage, false), image01);
                        processAd();
                        rotateAd();
                        // A failure in the first slot also leaves the grid: online it shows an ad
                        // and then opens FlickerGrid and finishes this activity, offline it does
                        // so at once.
                        final Intent in = new Intent(getActivity(), FlickerGrid.class);
                        if (Utils.isInternetConnected(getActivity())) {
                            processDirectAd(getActivity(), new OnAdsListner() {

                                @Override
                                public void onAdsDismissed() {
                                    startActivity(in);
                                    getActivity().finish();
                                }
                            });
                        } else {
                            startActivity(in);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus01(true);
                    }
                });
            }
            if (imageData.size() > imagePosition + 1) {
                image02.setTag(imageData.get(imagePosition + 1));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 1),
                        thumbimage, false), image02, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failure in the other slots only retries the same URI once, without a
                        // listener.
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 1),
                                thumbimage, false), image02);
                        progressStatus02(false);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus02(true);
                    }
                });
            }
            if (imageData.size() > imagePosition + 2) {
                image03.setTag(imageData.get(imagePosition + 2));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 2),
                        thumbimage, false), image03, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 2),
                                thumbimage, false), image03);
                        progressStatus03(false);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus03(true);
                    }
                });
            }
            if (imageData.size() > imagePosition + 3) {
                image04.setTag(imageData.get(imagePosition + 3));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 3),
                        thumbimage, false), image04, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 3),
                                thumbimage, false), image04);
                        progressStatus04(false);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus04(true);
                    }
                });
            }
            if (imageData.size() > imagePosition + 4) {
                image05.setTag(imageData.get(imagePosition + 4));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 4),
                        thumbimage, false), image05, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus05(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus05(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 4),
                                thumbimage, false), image05);
                        progressStatus05(false);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus05(true);
                    }
                });
            }
            if (imageData.size() > imagePosition + 5) {
                image06.setTag(imageData.get(imagePosition + 5));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 5),
                        thumbimage, false), image06, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressStatus06(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressStatus06(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressStatus06(false);
                        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(imagePosition + 5),
                                thumbimage, false), image06);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressStatus06(true);
                    }
                });
            }
        }
    }

    /**
     * Multiplying by white leaves the icon colours unchanged, so this restores the normal look.
     */
    private void enableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Greys Next on the last page and Previous on page 0 but never re-enables either, so callers
     * enable them beforehand. With total 0, (0 - 1) / count is 0 under Java's truncating division,
     * so page 0 also greys Next.
     */
    private void initNextPrevious() {
        if (page == (total - 1) / count) {
            disableNext();
        }
        if (page == 0) {
            disablePrevious();
        }
    }

    /**
     * Binds the views and listeners, then starts the first fetch when online; offline it hides all
     * spinners and shows a connection alert instead.
     */
    private void initTab() {

        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setBackgroundResource(R.drawable.bg_white);
        imgNoMedia.setText(R.string.no_service_available);
        // The no-service text starts hidden; the response handler shows it for status 0 or 3.
        imgNoMedia.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_ideas);

        img_next =findViewById(R.id.img_next);
        frm_next =findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous =findViewById(R.id.img_previous);
        ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);
        ll_gallery.setOnClickListener(GalleryClicked);
        gallery =(ImageView)findViewById(R.id.gallery);

        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        image01 = (ImageView) findViewById(R.id.image01);
        image01.setOnClickListener(imageClickListener);
        image02 = (ImageView) findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);
        image03 = (ImageView) findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);
        image04 = (ImageView) findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);
        image05 = (ImageView) findViewById(R.id.image05);
        image05.setOnClickListener(imageClickListener);
        image06 = (ImageView) findViewById(R.id.image06);
        image06.setOnClickListener(imageClickListener);
        // The theme colour is read from the APP_COLOR_THEME preference as a colour string,
        // defaulting to #212121; Color.parseColor throws on a value it cannot parse, and only
        // progressBar01 receives the colour.
        int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
        progressBar01 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        progressBar01.setIndicatorColor(color);
        progressBar02 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        progressBar03 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        progressBar04 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        progressBar05 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        progressBar06 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        // Must run after img_previous, img_next and gallery are bound, because it tints all three.
        updateColorTheme();
        if (Utils.isInternetConnected(getActivity())) {
            // -2 matches none of the page moves in getImages, so the first load keeps page at 0
            // and the response handler undoes nothing for it.
            getImages(-2);
        } else {
            progressBar01.setVisibility(View.GONE);
            progressBar02.setVisibility(View.GONE);
            progressBar03.setVisibility(View.GONE);
            progressBar04.setVisibility(View.GONE);
            progressBar05.setVisibility(View.GONE);
            progressBar06.setVisibility(View.GONE);
            alert.showAlert(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Needs mToolbar assigned first; it hides the title, home and up affordances and paints the
     * action bar gray1, and any action bar error is only logged.
     */
    private void setUpToolbar() {
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.invalidate();
        if (getSupportActionBar() != null) {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                        .getColor(R.color.gray1)));
                getSupportActionBar().setTitle(R.string.title_ideas);
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }
    }

    /**
     * Serializes the item with Gson and hands it, with its global position and the current total
     * as strings, to openImageDetailsFragmant.
     */
    private void showImageDetails(CategoryItem item, int position) {
        try {
            Gson gson = new Gson();
            String category = gson.toJson(item);
            Debug.e(TAG, "Category::" + category);
            openImageDetailsFragmant("" + position, "" + total, category);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Opens MyGalleryActivity under request code 9824; onActivityResult has no branch for that
     * code, so the gallery's result changes nothing here.
     */
    public void OnClickMyGallery() {
        try {
            clearAdView(true);
            processAd();
            rotateAd();

            Intent i = new Intent(getActivity(), MyGalleryActivity.class);

            i.putExtra("action", action);
            i.putExtra("isHandleimage", isHandleimage);
            startActivityForResult(i, 9824);

        } catch (Exception e) {

            Debug.PrintException(e);
        }
    }

    /**
     * Replaces imageData with the list held by the application object and reads total from it; any
     * exception, such as a failed cast, is only logged.
     */
    public void getImageData(Context context) {
        try {
            MyApplication globalVariable = (MyApplication) context.getApplicationContext();
            imageData.clear();
            imageData.addAll(globalVariable.getImageData());
            total = globalVariable.gettotalImages();
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * currIndex 1 moves to the next page, -1 to the previous page, 0 back to page 0, and any other
     * value, such as -2 at start-up, keeps the page. The same value reaches the response handler
     * so it can undo the move.
     */
    public void getImages(int currIndex) {
        // Offline, only the alert is shown; the page and the grid are left unchanged.
        if (!Utils.isInternetConnected(getActivity())) {
            alert.showAlert(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            return;
        }
        try {
            // Slots are cleared before the page moves, so the grid shows placeholders while a
            // fetch runs.
            clearAllviews();
            if (currIndex == 1) {
                page++;
            } else if (currIndex == -1) {
                page--;
            } else if (currIndex == 0) {
                page = 0;
            }
            // Fetches only when the cache does not reach the end of this page and the server total
            // is unknown or not yet matched. For example, page 1 with 6 cached items and total 20
            // gives 6 < 12 and 20 != 6, so items from offset 6 are requested; back on page 0 with
            // 12 cached, 12 < 6 fails and the cached slice is shown.
            if (imageData.size() < (count + page * count) && (total == 0
                    || total != imageData.size())) {
                Log.e("TAG", "onClickstr: " + (page * count));
                Log.e("TAG", "onClick: " + count);
                // Offset and page size are sent as decimal strings: page 1 sends start 6 and count
                // 6.
                RequestParams params = ImageUriProvider.getRequestParams(getActivity(), ""
                        + String.valueOf(page * count), "" + String.valueOf(count));
                // Requests still running for this activity are cancelled, so an earlier page fetch
                // does not keep going alongside the new one.
                if (clientPhotos != null) {
                    clientPhotos.cancelRequests(getActivity(), true);
                }
                // Each fetch gets a fresh client with a 60 second timeout, redirects followed and
                // the user agent from the User_Agent preference, which is empty by default.
                clientPhotos = new AsyncHttpClient();
                clientPhotos.setTimeout(60 * 1000);
                clientPhotos.setEnableRedirects(true);
                clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                Debug.e("TAG", "getImages1111: " + ImageUriProvider.getImagesUrl(getActivity()));
                clientPhotos.post(getActivity(), ImageUriProvider
                        .getImagesUrl(getActivity()), params, new MyPhotosResponseHandler(currIndex));
            } else {
                displayImages();
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * Result code 9876 from the details screen, or any return from network settings, recreates the
     * activity, so its fields start over and the grid reloads from page 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == 9876 && resultCode == 9876) {
                getActivity().recreate();
            }
            if (requestCode == AlertDialogHelper.REQUEST_NETWORK_SETTINGS) {
                getActivity().recreate();
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * initImageLoader runs before initTab, because initTab may start a fetch whose path ends in
     * displayImages using imageLoader; the ad in adLayout is requested only when online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Debug.e("TAG", "startWork21111dahs");
        initImageLoader();
        initTab();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers for connectivity changes while the activity is started; onStop unregisters this
     * same instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the stored Internet_Connected flag with the live state; only on a
                // change is the flag updated, any alert dismissed and the activity recreated, so
                // repeated broadcasts with an unchanged state do nothing.
                if (Utils.getPref(getActivity(), "Internet_Connected",
                        false) != Utils.isInternetConnected(getActivity())) {
                    Utils.setPref(getActivity(), "Internet_Connected",
                            Utils.isInternetConnected(getActivity()));
                    if (alert.isShowing()) {
                        alert.dismiss();
                    }
                    getActivity().recreate();
                }
            }
        };

        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart sets receiver every time it runs, so it is non-null here once onStart has run.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    /**
     * Puts start, total, the category JSON and isHandleimage into the details intent and opens it
     * for result 9876; online it starts only after the ad is dismissed, offline it starts at once.
     */
    public void openImageDetailsFragmant(String start, String Total, String category) {
        Debug.e(TAG, "Category::" + category);
        try {
            processAd();
            rotateAd();
            final Intent in = new Intent(getActivity(), ImageDetailsDashActivity.class);
            Bundle intentData = new Bundle();
            intentData.putString("start", "" + start);
            intentData.putString("total", "" + Total);
            intentData.putString("Category", category);
            intentData.putBoolean("isHandleimage", isHandleimage);
            in.putExtras(intentData);
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {

                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(in, 9876);
                    }
                });
            } else {
                startActivityForResult(in, 9876);
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * true shows this slot's spinner; false sets it to GONE.
     */
    public void progressStatus01(boolean res) {
        progressBar01.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    public void progressStatus02(boolean res) {
        progressBar02.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    public void progressStatus03(boolean res) {
        progressBar03.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    public void progressStatus04(boolean res) {
        progressBar04.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    public void progressStatus05(boolean res) {
        progressBar05.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    public void progressStatus06(boolean res) {
        progressBar06.setVisibility(res ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the list and total on the application object so getImageData can read them back; any
     * exception is logged.
     */
    public void setImageData(Context context, ArrayList<CategoryItem> images, int totalImages) {
        try {
            MyApplication globalVariable = (MyApplication) context.getApplicationContext();
            globalVariable.setImageData(images);
            globalVariable.settotalImages(totalImages);
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

    /**
     * Tints both arrows and the gallery icon with clr_white; the arrows use MULTIPLY like
     * enableNext, while the gallery icon uses SRC_IN, which keeps its shape but replaces its
     * colours.
     */
    public void updateColorTheme() {
        img_previous.setColorFilter(getResources().getColor(R.color.clr_white),
                PorterDuff.Mode.MULTIPLY);
        img_next.setColorFilter(getResources().getColor(R.color.clr_white),
                PorterDuff.Mode.MULTIPLY);
        gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Handles one page fetch; state is the currIndex that getImages applied, and it is used to
     * undo that page move when the server returns no images.
     */
    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {

        private int state;

        public MyPhotosResponseHandler(int runtype) {
            this.state = runtype;
        }

        /**
         * Any HTTP or network failure leaves the dashboard: online, FlickerGrid is opened and this
         * activity finished after the ad is dismissed; offline, both happen at once.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] binaryData, Throwable error) {
            try {
                Debug.e("TAG", "startWork21111dahs00eeee" + error.getMessage());
                setProgress(false);
                processAd();
                rotateAd();
                final Intent in = new Intent(getActivity(), FlickerGrid.class);
                if (Utils.isInternetConnected(getActivity())) {

                    processDirectAd(getActivity(), new OnAdsListner() {

                        @Override
                        public void onAdsDismissed() {
                            startActivity(in);
                            getActivity().finish();
                        }
                    });
                } else {
                    startActivity(in);
                    getActivity().finish();
                }
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            setProgress(false);
        }

        /**
         * A progress indicator is shown through setProgress(true) while the request runs; onFinish
         * hides it after either success or failure.
         */
        @Override
        public void onStart() {
            super.onStart();
            setProgress(true);
        }

        /**
         * Decodes the body as UTF-8 and parses it into a PhotoListResponse; an empty body is
         * ignored, leaving the placeholders from clearAllviews. Status 0 and 3 show the no-service
         * text and undo the page move, and 3 also sets the disable-account preference and shows a
         * message. Status 1 or 2 appends the returned images and takes the server total.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                String response = new String(binaryData, "UTF-8");
                if (response.length() > 0) {

                    Debug.e("TAG", "startWork21111dahs00" + response);
                    Type type = new TypeToken<PhotoListResponse>() {
                    }.getType();

                    PhotoListResponse photoListResponse = new Gson()
                            .fromJson(response, type);
                    if (photoListResponse != null
                            && photoListResponse.status == 0) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        // The undo mirrors getImages: page-- reverses Next's increment and page++
                        // reverses Previous's decrement; state 0 already means page 0, and -2
                        // changed nothing.
                        if (state == 1) {
                            page--;
                        } else if (state == -1) {
                            page++;
                        } else if (state == 0) {
                            page = 0;
                        }
                    } else if (photoListResponse != null
                            && photoListResponse.status == 3) {
                        if (imgNoMedia.getVisibility() == View.GONE) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        }
                        if (state == 1) {
                            page--;
                        } else if (state == -1) {
                            page++;
                        } else if (state == 0) {
                            page = 0;
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT,
                                true);
                        alert.showMessage(getActivity(), getString(R.string.no_service_available), false, true);
                    } else if (photoListResponse != null && (photoListResponse.status == 1 || photoListResponse.status == 2)) {
                        ArrayList<CategoryItem> list = photoListResponse.images;
                        if (list != null && list.size() > 0) {
                            if (imgNoMedia.getVisibility() == View.VISIBLE) {
                                imgNoMedia.setVisibility(View.GONE);
                            }
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT,
                                    false);
                            // total changes only when a response carries images, so an empty page
                            // keeps the previous count.
                            total = photoListResponse.total;
                            // Items are appended at the end, so a list index stays equal to the
                            // global position only while pages arrive in order after a contiguous
                            // prefix, which the cache check in getImages relies on for one-page
                            // moves.
                            for (int j = 0; j < photoListResponse.images.size(); j++) {
                                imageData.add(photoListResponse.images.get(j));
                            }
                        } else if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                    } else {
                        if (imgNoMedia.getVisibility() == View.VISIBLE) {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                    }
                    // The list goes to the application object and back into imageData before the
                    // current page is bound.
                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    displayImages();
                }
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }
    }
}
