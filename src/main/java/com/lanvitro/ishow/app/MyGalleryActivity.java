/*
 * Shows the images stored on the device in pages of six thumbnails, each with its own loading
 * indicator, and arrow buttons to step between pages. Each resume reloads the image list from
 * storage on the main handler, then getImages adjusts the page and displayImages fills the six
 * slots for that page. Tapping a thumbnail sends its JSON-serialised item, absolute index and
 * total to ImageDetailsGalleryActivity, sometimes after an ad. If that screen returns result 9876,
 * the activity recreates itself. The fields page, count, total and imageData are shared by the
 * paging, click and display code.
 */
package com.lanvitro.ishow.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import alert.AlertDialogHelper;
import api.ImageUriProvider;
import model.CategoryItem;

import java.util.ArrayList;

/**
 * This class represents the user interface that manages images that are
 * available on local device.
 */
public class MyGalleryActivity extends LocalBaseActivity {

    private String TAG = getClass().getSimpleName();
    private ImageView image01, image02, image03, image04, image05, image06;
    private AVLoadingIndicatorView progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;
    private TextView tv_title;
    private ImageView img_next, img_previous;
    private AlertDialogHelper alert = new AlertDialogHelper();
    /**
     * Thumbnail width passed to ImageUriProvider; the 720 default is replaced in onCreate by
     * ChangeConstants.getDefaultThumbImageWidth.
     */
    private int thumbimage = 720;
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's queue
     * after the current callback (such as onResume) returns.
     */
    private Handler handler = new Handler();
    /**
     * Full list of local images, cleared and refilled on every resume; each page shows a window of
     * count items from it.
     */
    private ArrayList<CategoryItem> imageData = new ArrayList<>();
    protected LinearLayout lay_dashboard;
    private TextView imgNoMedia;

    /**
     * Read from the launching intent and forwarded unchanged to the details screen in its bundle.
     */
    boolean isHandleimage = false;
    /**
     * Taken from the optional "action" extra; it stays Intent.ACTION_PICK when the extra is
     * absent.
     */
    String action = Intent.ACTION_PICK;

    private FrameLayout frm_next, frm_previous;
    /**
     * Set on the first resume so that updateColorTheme runs only once per activity instance.
     */
    private boolean isResume = false;
    /**
     * count is the page size and matches the six image slots; page is zero-based; total is the
     * last non-zero image count seen by displayImages.
     */
    private int count = 6, page = 0, total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data is read before the views are bound, and the thumbnail width is set before
        // any image is requested. Images are not loaded here; onResume does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery);
        getIntentData();
        lay_dashboard = (LinearLayout) findViewById(R.id.lay_dashboard);
        thumbimage = ChangeConstants.getDefaultThumbImageWidth(getActivity());
        initImageLoader();
        initTab();

        // Ads are requested only when Utils reports a connection, so offline use skips the ad
        // layout entirely.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

    }

    /**
     * Both checks guard against a launch with no extras; a missing key leaves the field's default
     * in place.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();

                if (intent.hasExtra("isHandleimage")) {
                    isHandleimage = intent.getBooleanExtra("isHandleimage", false);
                }
                if (intent.hasExtra("action")) {
                    action = intent.getStringExtra("action");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateColorTheme resets both arrows to white, which can undo the grey tint set by
        // initNextPrevious during an earlier load.
        if (!isResume) {
            isResume = true;
            updateColorTheme();
        }
        // Runs on every resume, including the return from the details screen, so deleted or added
        // files are picked up. State 2 keeps the current page if it still has items.
        GetImagesFromSdcard(2);
    }

    /**
     * Maps the tapped slot back to the image's absolute position in imageData and opens it; slots
     * with no tag are ignored and only logged.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryItem item = (CategoryItem) v.getTag();
            if (item != null) {

                // The absolute index is the page start plus the slot offset; for example, page 2
                // and image04 give 2 * 6 + 3 = 15.
                int imageIndex = page * count;
                if (v == image01) {
                    // the first image keeps the page's start index
                } else if (v == image02) {
                    imageIndex = imageIndex + 1;
                } else if (v == image03) {
                    imageIndex = imageIndex + 2;
                } else if (v == image04) {
                    imageIndex = imageIndex + 3;
                } else if (v == image05) {
                    imageIndex = imageIndex + 4;
                } else if (v == image06) {
                    imageIndex = imageIndex + 5;
                }
                showImageDetails(item, imageIndex);
            } else {
                Debug.e(TAG, "No photo");
            }

        }
    };

    /**
     * Handles both arrows. Each real page change re-enables both arrows, loads the new page and
     * shows or rotates an ad.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // total stays 0 until displayImages has seen at least one image, so the arrows do
            // nothing on an empty gallery.
            if (total != 0) {
                if (v == frm_next) {
                    Debug.e(TAG, "page number:" + total / count);
                    // total / count is the index of the last page that can hold items. With 13
                    // images it is 2, and page 2 shows only item 12.
                    if (page == total / count) {
                        disableNext();
                    } else {
                        // Catches the case where the list size is an exact multiple of count. With
                        // 12 images on page 1, nextImages is 12, which equals the size, so no
                        // empty page 2 is opened.
                        int nextImages = (page + 1) * count;
                        if (imageData.size() == nextImages) {
                            disableNext();
                        } else {
                            enableNext();
                            enablePrevious();
                            getImages(1);
                            processAd();
                            rotateAd();
                        }
                    }
                } else if (v == frm_previous) {
                    // On the first page the press only greys the arrow; otherwise getImages(-1)
                    // moves back one page.
                    if (page == 0) {
                        disablePrevious();
                    } else {
                        enableNext();
                        enablePrevious();
                        getImages(-1);
                        processAd();
                        rotateAd();
                    }
                }
            } else {
                Debug.e(TAG, "total page is " + total);
            }
        }
    };

    /**
     * Serialises the tapped item with Gson so it travels as a String extra, then passes index and
     * total as strings; any failure is only logged.
     */
    private void showImageDetails(CategoryItem CategoryItem, int index) {
        try {
            Gson gson = new Gson();
            String Category = gson.toJson(CategoryItem);
            Debug.e(TAG, "Category::" + Category);
            openImageViewsFragmant("" + index, "" + total, Category);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The bundle keys "start", "total", "Category" and "isHandleimage" are the contract with
     * ImageDetailsGalleryActivity. Request code 9876 must match the check in onActivityResult.
     */
    public void openImageViewsFragmant(String imageIndex, String totalimages, String CategoryItem) {
        try {
            processAd();
            rotateAd();
            Intent intent = new Intent(getActivity(), ImageDetailsGalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("start", "" + imageIndex);
            bundle.putString("total", "" + totalimages);
            bundle.putString("Category", CategoryItem);
            bundle.putBoolean("isHandleimage", isHandleimage);
            intent.putExtras(bundle);

            // When online, the details screen opens only from the ad's onAdsDismissed callback;
            // otherwise it opens at once.
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, 9876);
                    }
                });
            } else {
                startActivityForResult(intent, 9876);
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 9876. recreate builds a new instance,
        // so page returns to 0 and the list is reloaded through onCreate and onResume.
        if (requestCode == 9876 && resultCode == 9876) {
            try {
                getActivity().recreate();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Tints both arrows white with MULTIPLY; disableNext and disablePrevious use the same filter
     * with gray1 to show the inactive state.
     */
    public void updateColorTheme() {
        img_previous.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);
        img_next.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Binds every view and click listener used later. It must run before any paging or display
     * call, which all dereference these fields.
     */
    private void initTab() {
        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setBackgroundResource(R.drawable.bg_white);
        imgNoMedia.setText(R.string.no_download);
        imgNoMedia.setTextColor(getResources().getColor(R.color.colorAccent));
        // Hidden at first; checkImageStatus shows it after the first load finds no images.
        imgNoMedia.setVisibility(View.GONE);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_downloaded);

        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) findViewById(R.id.img_previous);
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

        progressBar01 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);
        progressBar02 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);

        updateColorTheme();
    }

    /**
     * The state is passed through to getImages: 1 means next page, -1 previous, 0 first, and 2
     * keep the current page.
     */
    public void GetImagesFromSdcard(final int state) {

        // Posting defers the storage scan and redraw until the current lifecycle callback
        // finishes, while still running on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled in place, so the listeners and index maths
                // always read the latest scan.
                imageData.clear();
                imageData.addAll(Utils.getFromSdcard(getApplicationContext()));
                getImages(state);
                checkImageStatus();
            }
        });
    }

    /**
     * Toggles the "no download" text from the list's emptiness, changing visibility only when the
     * state differs.
     */
    private void checkImageStatus() {
        Debug.e(TAG, "imageData:" + imageData.size());
        if (imageData != null && imageData.isEmpty()) {
            if (imgNoMedia.getVisibility() == View.GONE) {
                imgNoMedia.setVisibility(View.VISIBLE);
            }
        } else {
            if (imgNoMedia.getVisibility() == View.VISIBLE) {
                imgNoMedia.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills up to six slots from imageData starting at page * count. Slots past the end of the
     * list keep the placeholder and null tag set by clearAllviews.
     */
    private void displayImages() {
        // This local shadows the field; the field is updated only when at least one image exists,
        // so an empty list leaves the previous total in place.
        int total = imageData.size();

        if (total > 0) {
            this.total = total;
            Debug.e(TAG, "total images :" + this.total);

            // For example, page 1 gives start 6, and with 9 images only slots one to three are
            // filled, with items 6, 7 and 8.
            int start = page * count;
            initNextPrevious();

            // Each slot follows the same pattern: tag the view with its item for the click
            // handler, then load the thumbnail while its indicator is shown.
            if (imageData.size() > start) {
                image01.setTag(imageData.get(start));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start), thumbimage, true), image01,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus01(true);
                            }

                            // On failure, the indicator is hidden and the same URI is requested
                            // once more without a listener, so a second failure does not retry
                            // again.
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus01(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start), thumbimage, true), image01);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus01(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus01(false);

                            }
                        });
            }
            if (imageData.size() > start + 1) {
                image02.setTag(imageData.get(start + 1));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 1), thumbimage, true), image02,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus02(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus02(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 1), thumbimage, true), image02);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus02(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus02(false);
                            }
                        });
            }
            if (imageData.size() > start + 2) {
                image03.setTag(imageData.get(start + 2));

                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 2), thumbimage, true), image03,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus03(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus03(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 2), thumbimage, true), image03);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus03(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus03(false);
                            }
                        });
            }
            if (imageData.size() > start + 3) {
                image04.setTag(imageData.get(start + 3));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 3), thumbimage, true), image04,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus04(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus04(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 3), thumbimage, true), image04);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus04(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus04(false);
                            }
                        });
            }
            if (imageData.size() > start + 4) {
                image05.setTag(imageData.get(start + 4));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 4), thumbimage, true), image05,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus05(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus05(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 4), thumbimage, true), image05);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus05(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus05(false);
                            }
                        });
            }

            if (imageData.size() > start + 5) {
                image06.setTag(imageData.get(start + 5));
                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 5), thumbimage, true), image06,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressStatus06(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressStatus06(false);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), imageData.get(start + 5), thumbimage, true), image06);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressStatus06(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressStatus06(false);
                            }
                        });
            }
        }

    }

    /**
     * Resets all six slots before a page change. Cancelling each display task stops a slow load
     * from the old page drawing over the new one.
     */
    private void clearAllviews() {
        try {
            image01.invalidate();
            image01.setImageResource(R.drawable.home_bg);
            // A null tag makes imageClickListener ignore taps on a slot until displayImages
            // assigns a new item.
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

            progressStatus01(false);
            progressStatus02(false);
            progressStatus03(false);
            progressStatus04(false);
            progressStatus05(false);
            progressStatus06(false);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The six progressStatus methods show their slot's indicator for true and remove it from the
     * layout (GONE) for false.
     */
    public void progressStatus01(boolean status) {
        progressBar01.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void progressStatus02(boolean status) {
        progressBar02.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void progressStatus03(boolean status) {
        progressBar03.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void progressStatus04(boolean status) {
        progressBar04.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void progressStatus05(boolean status) {
        progressBar05.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void progressStatus06(boolean status) {
        progressBar06.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Only greys the arrows. Re-enabling happens in nxtPrevClickListener, so the tint reflects the
     * page reached rather than being recomputed from the list on every load.
     */
    private void initNextPrevious() {
        if (page == total / count) {
            disableNext();
        }
        if (page == 0) {
            disablePrevious();
        }
    }

    /**
     * Clears the views, updates page from the action code, then redraws. Exceptions are caught and
     * logged, so a failed page change leaves the views cleared.
     */
    public void getImages(int action) {
        try {
            clearAllviews();

            if (action == 1) {
                page++;
            } else if (action == -1) {
                page--;
            } else if (action == 0) {
                page = 0;
            } else if (action == 2 && imageData.size() > 0) {
                int start = page * count;
                Debug.e(TAG, "imageData.size():" + imageData.size());
                Debug.e(TAG, "start:" + start);
                if (imageData.size() > start) {
                    Debug.e(TAG, "No Need previous click");
                } else {
                    Debug.e(TAG, "Need previous click");
                    frm_previous.performClick();
                }
            }
            // Runs for every action code, including unknown ones, which redraw the current page
            // unchanged.
            displayImages();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * These four helpers only change the arrow tint; the click handler still decides whether a
     * press changes the page.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.gray1),
                PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.gray1),
                PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Delegates to the default back behaviour, which finishes the activity without a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
