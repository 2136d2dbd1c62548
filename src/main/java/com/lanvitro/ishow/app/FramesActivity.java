/*
 * Shows the frame images stored on the device, grouped by category folder, and hands the user's
 * pick back to the calling screen. initTab walks the frames directory under Constant.RootDirPath.
 * Subfolder names become categories, files ending in "thumb.data" become category thumbnails, and
 * other ".data" files become frames. A horizontal list shows the categories and a three-column
 * grid shows the frames whose path contains the selected folder name. CheckDownloandBUtton appends
 * a "More" tile unless the on-disk count matches the saved "Frames_SHARED_SIZE". Choosing that
 * tile checks the remote zip size and offers a download, after which the activity recreates
 * itself. Selection lives in the adapter's row_index and the static frame_cat.
 */
package com.lanvitro.ishow.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.adapter.StickerAdapter;
import com.lanvitro.ishow.adapter.StickerGridAdapter;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import download.DownloadStickerFromServerAsync;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FramesActivity extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Horizontal category list; changeGridItem and onClick restyle its visible view holders
     * directly instead of going through the adapter.
     */
    private RecyclerView rvCat;
    private StickerAdapter stickerAdapter;
    private StickerGridAdapter stickerGridAdapter;
    private RecyclerView rv_grid_sticker;
    private LinearLayoutManager reLayoutManager;
    private GridLayoutManager gridLayoutManager;
    DownloadStickerFromServerAsync downloadStickerFromServerAsync;
    private ImageView sticker_img_next, sticker_img_previous;
    /**
     * Index of the selected category. Being static, it keeps its value across instances in the
     * same process, so initTab reopens the last chosen category, including after recreate()
     * following a download.
     */
    static int frame_cat;
    RetrieveFeedTask retrieveFeedTask;
    private String rootPath;
    private File rootPathDirectory;
    int item;
    /**
     * Set to 1 when the size query comes from tapping the "More" tile, so onPostExecute opens the
     * download dialog. It is 0 for the check started by CheckDownloandBUtton, which only logs the
     * comparison.
     */
    int flagMB = 0;
    /**
     * Every subfolder name getfile finds, at any depth. After sorting, index i is used as the
     * folder of category i in changeGridItem and showImageDetails.
     */
    ArrayList<String> directoryName = new ArrayList<>();
    /**
     * Absolute paths of non-thumbnail ".data" files, accumulated across all recursive getfile
     * calls and returned as the full frame list.
     */
    ArrayList<String> fileList = new ArrayList<>();
    /**
     * Thumbnail paths for the category list, plus the "img_more_download" marker when the download
     * tile is shown.
     */
    ArrayList<String> thumbList = new ArrayList<>();
    private String Rootfolder = "frames" + "/";
    private ArrayList<String> allImageList = new ArrayList<String>();
    /**
     * Category labels shown in the list. A last entry of "More" marks the download tile, and many
     * checks read get(size() - 1), so they expect the list to be non-empty.
     */
    private ArrayList<String> txt_Category_List = new ArrayList<String>();
    /**
     * Reused buffer: getImageOfCategory clears and refills this same list and returns it, so every
     * caller holds the same object.
     */
    private ArrayList<String> txt_Category_List_new = new ArrayList<String>();
    /**
     * Index into ChangeConstants.STICKER_ZIP_SIZE used to look up the saved zip size. It is not
     * reassigned in this class.
     */
    private int pos = 0;
    private FrameLayout ll_sel_pic,ll_sel_picheader;
    private String image_path;
    private ArrayList<String> stickerData = new ArrayList<String>();
    /**
     * Accumulator for getStickerSize, which only appends. It must be cleared before each count.
     */
    private ArrayList<File> fileListsticker = new ArrayList<>();

    /**
     * initTab runs before CheckDownloandBUtton because the latter reads txt_Category_List and
     * notifies stickerAdapter, both set up by initTab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_new);

        ll_sel_pic = (FrameLayout) findViewById(R.id.ll_sel_pic);
        ll_sel_picheader = (FrameLayout) findViewById(R.id.ll_sel_picheader);
        // Both selection panels of the shared layout are hidden on this screen.
        ll_sel_pic.setVisibility(View.GONE);
        ll_sel_picheader.setVisibility(View.GONE);
        Debug.e(TAG, "onCreate ::");

        Intent i = getIntent();
        // The image path extra is optional; without it image_path stays null.
        if (i.hasExtra(Constant.image_path))
            image_path = i.getStringExtra(Constant.image_path);
        initImageLoader();
        initTab();

        // Both image loader caches are emptied, so thumbnails are decoded from the current files
        // instead of earlier cached copies.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        CheckDownloandBUtton();

        if (Utils.isInternetConnected(getActivity()))
            startLoadAdd(R.id.adLayout);

    }

    // Fetches the size of the remote frames zip in MB.
    class RetrieveFeedTask extends AsyncTask<Void, Void, Float> {

        /**
         * Shows the progress indicator for the duration of the network request; onPostExecute
         * hides it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        /**
         * Opens a connection to the frames zip URL and returns its Content-Length in megabytes.
         * For example, 5,242,880 bytes / 1024 / 1024 gives 5.0. URLConnection reports -1 when the
         * length is unknown, which gives a tiny negative value.
         */
        @Override
        protected Float doInBackground(Void... voids) {

            URL url = null;
            URLConnection conn = null;
            try {
                Debug.e(TAG, "doInBackground: RetriveFeed::: " + ChangeConstants.Frames_zipUrl);
                url = new URL(ChangeConstants.Frames_zipUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int lenghtOfFile = conn.getContentLength();
            float fileSizeInMB = (float) lenghtOfFile / 1024 / 1024;
            return fileSizeInMB;
        }

        /**
         * Rounds the size to two decimals. Depending on flagMB, it either opens the download
         * dialog with that size or compares it with the saved value.
         */
        @Override
        protected void onPostExecute(Float fileSize) {


            // For example, 5.678 becomes 5.68, and the dialog then shows "5.68 MB".
            float fileSizeInMB = Redondear(fileSize, 2);
            Debug.e(TAG, "fileSizeInMB ::" + fileSizeInMB);

            if (flagMB == 1) {
               DownloadStickDialog("" + fileSizeInMB);
            } else {
                // The saved preference, default "0", is compared as a string with the float's text
                // form, so 5.68 must have been stored as exactly "5.68" to match.
                Boolean extractZip = Utils.getPref(getActivity(), ChangeConstants.STICKER_ZIP_SIZE[pos], "0").equals("" + fileSizeInMB);
                if (!extractZip) {
                    Debug.e(TAG, "MMMMBBBB" + fileSizeInMB);
                } else {
                    Debug.e(TAG, "ELSE MMMMBBBB" + fileSizeInMB);
                }
            }
            setProgress(false);
        }
    }

    /**
     * Counts the folders and ".data" files under the frames directory and compares that count with
     * the saved "Frames_SHARED_SIZE". An equal, non-zero count removes a trailing "More" tile and
     * starts a silent size check. Any other count, including the first run where the saved value
     * is 0, appends the tile. Any exception is caught and dropped.
     */
    private void CheckDownloandBUtton() {
        try {
            rootPath = Constant.RootDirPath + "frames" + "/";
            File file1 = new File(rootPath);
            // getStickerSize only appends to fileListsticker, so it is emptied first to keep the
            // count from growing on repeated calls.
            fileListsticker.clear();
            int stickerSize = getStickerSize(file1);

            // The count includes directories as well as files. For example, 2 folders holding 3
            // ".data" files each give 8, and 8 must be what was saved after the last download.
            if (stickerSize == Utils.getPref(getActivity(), "Frames_SHARED_SIZE",0) && Utils.getPref(getActivity(), "Frames_SHARED_SIZE",0) != 0) {
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    thumbList.remove("img_more_download");
                    txt_Category_List.remove("More");
                    stickerAdapter.notifyDataSetChanged();
                }
                flagMB = 0;
                if (Utils.isInternetConnected(getActivity())) {
                    retrieveFeedTask = new RetrieveFeedTask();
                    retrieveFeedTask.execute();
                }

            } else if (stickerSize < Utils.getPref(getActivity(), "Frames_SHARED_SIZE",0)) {
                thumbList.add("img_more_download");
                txt_Category_List.add("More");
            } else {
                thumbList.add("img_more_download");
                txt_Category_List.add("More");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds and shows a custom download prompt on a transparent, title-less window. "Now" starts
     * DownloadSticker, while close and "Later" only dismiss.
     */
    private void DownloadStickDialog(final String size) {
        final Dialog dialogspinner = new Dialog(getActivity(), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            final Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.copyFrom(window.getAttributes());
            window.setAttributes(params);

            final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);
            final TextView tvTitleText = (TextView) dialogView.findViewById(R.id.tvTitleText);
            TextView txt_msg1 = (TextView) dialogView.findViewById(R.id.txt_msg1);
            txt_msg1.setText("Download more varieties of frames.");
            tvTitleText.setTypeface(Utils.getBold(getActivity()));
            final ImageView iv_close_dialog = (ImageView) dialogView.findViewById(R.id.iv_close_dialog);
            final TextView txt_now = (TextView) dialogView.findViewById(R.id.txt_now);
            final TextView txt_later = (TextView) dialogView.findViewById(R.id.txt_later);
            final TextView txt_size = (TextView) dialogView.findViewById(R.id.txt_msg_mb);
            tvTitleText.setText("Load more Frames");

            // An empty size, as passed when offline, hides the size line instead of showing " MB".
            if (size.isEmpty()) {
                txt_size.setVisibility(View.GONE);
            } else {
                txt_size.setText(size + " " + "MB" + " " + getString(R.string.download_sub_mb_msg));
            }

            dialogspinner.setContentView(dialogView);
            // Skips showing the window when the activity is already finishing, since its window
            // can no longer host a dialog.
            if (!getActivity().isFinishing()) {
                dialogspinner.show();
            }

            // The listeners are attached after show(). This works because clicks can only arrive
            // once the dialog is visible.
            iv_close_dialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });

            txt_now.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    DownloadSticker();
                }
            });

            txt_later.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
        }


    }

    /**
     * Downloads the frames package when online and shows a connection alert otherwise.
     */
    private void DownloadSticker() {

        if (Utils.isInternetConnected(getActivity())) {
            downloadStickerFromServerAsync = new DownloadStickerFromServerAsync(getActivity(), true, new DownloadStickerFromServerAsync.OnTaskListener() {
                @Override
                public void onTaskStarted() {
                }

                @Override
                public void onTaskRunning() {
                }

                // On success the on-disk count is re-measured and saved as "Frames_SHARED_SIZE",
                // so the next CheckDownloandBUtton finds a match and drops the "More" tile. The
                // leftover "other_frames.zip" is deleted and the activity is recreated so every
                // list is rebuilt from disk.
                @Override
                public void onTaskCompleted() {
                    rootPath = Constant.RootDirPath + "frames" + "/";
                    File file1 = new File(rootPath);
                    fileListsticker.clear();
                    int stickerSize = getStickerSize(file1);
                    Debug.e(TAG, "--==stickerSize==--" + stickerSize);
                    Utils.setPref(getActivity(), "Frames_SHARED_SIZE", stickerSize);
                    try {
                        File file = new File(Constant.RootDirPath + "other_frames.zip");
                        file.delete();
                        getActivity().recreate();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }

                public void onTaskFail() {
                }
            });
            downloadStickerFromServerAsync.execute();
        } else {
            alert.showAlert(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Rounds with HALF_EVEN on the exact binary value of the float, not its printed form. A float
     * that prints as a value ending in 5 may therefore round either way, depending on whether its
     * stored value lies just above or below the half.
     */
    public static float Redondear(float numero, int decimales) {
        return new BigDecimal(numero).setScale(decimales, RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * Sets the arrow tints for the target index, then either starts the download flow for the
     * "More" tile or moves the highlight and reloads the grid for category item.
     */
    private void changeGridItem(final int item) {

        Debug.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + item + " " + stickerAdapter.getItemCount());
        // With a trailing "More" tile the last real category is at count-2. For example, 5
        // categories plus "More" gives a count of 6, so item 4 greys the next arrow.
        if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            if (item >= stickerAdapter.getItemCount() - 2) {
                sticker_img_next.setColorFilter(Color.parseColor("#c6c6c6"), PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        } else {
            if (item >= stickerAdapter.getItemCount() - 1) {
                sticker_img_next.setColorFilter(Color.parseColor("#c6c6c6"), PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }
        // The previous arrow is greyed only at the first category, index 0.
        if (item < 1) {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
        } else
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        // Tapping the last position while "More" is present starts the download flow. Online, the
        // zip size is fetched first (flagMB = 1); offline, the dialog opens without a size.
        if (item == stickerAdapter.getItemCount() - 1 && txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            Debug.e(TAG, "changeGridItem: position:::::::" + Utils.getPref(getActivity(), ChangeConstants.STICKER_ZIP_SIZE[pos], ""));
            flagMB = 1;
            if (Utils.isInternetConnected(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }

        } else {
            try {
                Debug.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index);
                // findViewHolderForAdapterPosition returns null for rows not laid out, so an
                // off-screen previous row simply keeps its old styling.
                if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                    Debug.e(TAG, "changeGridItem: not null prev");
                    View itemView1 = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                    ImageView img_previous = (ImageView) itemView1.findViewById(R.id.sticker_img_category);
                    ImageView img_back = (ImageView) itemView1.findViewById(R.id.sticker_img_category_back);

                    img_back.setVisibility(View.GONE);
                    img_previous.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
                }
                // row_index, frame_cat and the grid change only when the target row has a view
                // holder. A tap on an off-screen target leaves the selection as it was.
                if (rvCat.findViewHolderForAdapterPosition(item) != null) {

                    Debug.e(TAG, "changeGridItem: not null current item" + item);
                    stickerAdapter.row_index = item;
                    View itemView = rvCat.findViewHolderForAdapterPosition(item).itemView;
                    ImageView image = (ImageView) itemView.findViewById(R.id.sticker_img_category);
                    ImageView img_back = (ImageView) itemView.findViewById(R.id.sticker_img_category_back);

                    img_back.setVisibility(View.VISIBLE);
                    image.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);

                    // Frames are picked by folder name at the same index as the tapped label,
                    // which relies on directoryName and the labels sharing one order.
                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(item));
                    frame_cat = item;

                    Debug.e(TAG, "changeGridItem: txt_Cat::" + txt_Category_List_new.toString());
                    stickerGridAdapter.addAll(txt_Category_List_new);
                    // The grid is reset to its top so the new category starts at its first frame.
                    rv_grid_sticker.scrollToPosition(0);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds both lists to their adapters, scans the frames directory once and fills the category
     * list and grid. It also registers the tap handlers for categories and frames.
     */
    private void initTab() {
        rvCat = (RecyclerView) findViewById(R.id.rvCat);
        sticker_img_next = (ImageView) findViewById(R.id.sticker_img_next);
        sticker_img_next.setOnClickListener(this);
        sticker_img_previous = (ImageView) findViewById(R.id.sticker_img_previous);
        sticker_img_previous.setOnClickListener(this);
        stickerAdapter = new StickerAdapter(getActivity(), 1);
        reLayoutManager = new LinearLayoutManager(FramesActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(reLayoutManager);
        rvCat.setItemAnimator(new DefaultItemAnimator());
        rvCat.setAdapter(stickerAdapter);

        rv_grid_sticker = (RecyclerView) findViewById(R.id.rv_grid_sticker);
        stickerGridAdapter = new StickerGridAdapter(getActivity());
        gridLayoutManager = new GridLayoutManager(FramesActivity.this, 3);
        rv_grid_sticker.setLayoutManager(gridLayoutManager);
        rv_grid_sticker.setItemAnimator(new DefaultItemAnimator());
        rv_grid_sticker.setAdapter(stickerGridAdapter);
        rootPath = Constant.RootDirPath + Rootfolder;
        rootPathDirectory = new File(rootPath);
        allImageList = getfile(rootPathDirectory);
        // The adapter first receives the lists as they are right after the scan, before the labels
        // are built below.
        stickerAdapter.addAll(thumbList, txt_Category_List);
        // With no frames on disk the grid stays empty and only the handlers below are set.
        if (allImageList.size() > 0) {
            // The first grid fill reads directoryName at frame_cat before the list is re-sorted
            // case-insensitively below.
            txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(frame_cat));
            stickerGridAdapter.addAll(txt_Category_List_new);
            if (directoryName != null) {
                Collections.sort(directoryName, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
            }
            // Labels are rebuilt from the sorted folder names, then the category list is given the
            // final thumbnails and labels.
            setTextforCategory();
            Debug.e(TAG, "initTab: thumb list:::" + thumbList.toString());
            stickerAdapter.addAll(thumbList, txt_Category_List);
            rvCat.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();
            stickerGridAdapter.addAll(txt_Category_List_new);
            // Restores the remembered category as the highlighted row and greys the previous arrow
            // when it is the first one.
            stickerAdapter.row_index = frame_cat;
            if (stickerAdapter.row_index == 0) {
                sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            }

        }

        // A category tap runs the ad hooks, then switches to that category.
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                processAd();
                rotateAd();
                changeGridItem(position);
            }
        });

        // A frame tap returns the choice to the caller.
        stickerGridAdapter.setOnItemClickListener(new StickerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showImageDetails(position);
            }
        });

    }

    /**
     * Builds a display label for each of up to the first 50 folder names. The label is the text
     * after the first underscore, with its first letter in upper case; for example, "03_floral"
     * becomes "Floral". Names without an underscore add no label.
     */
    private void setTextforCategory() {
        txt_Category_List.clear();
        String txt = "";
        for (int i = 0; i < 50; i++) {
            if (directoryName.size() > i) {
                if (directoryName.get(i).contains("_")) {
                    txt = directoryName.get(i).substring(directoryName.get(i).indexOf("_") + 1);
                    txt = txt.substring(0, 1).toUpperCase() + txt.substring(1);
                    txt_Category_List.add(txt);
                    Debug.e(TAG, "setTextforCategory: text:::" + txt);
                }
            }
        }
    }


    /**
     * Recomputes the frames of category frame_cat and returns them with the tapped position as the
     * activity result, then closes the screen. The Intent names DashCanvasActivity but only
     * carries the result data; it is not started here.
     */
    private void showImageDetails(int position) {

        stickerData = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(frame_cat));
        try {
            Intent differentframe = new Intent(FramesActivity.this, DashCanvasActivity.class);
            differentframe.putExtra("Frame_Position", position);
            Debug.e(TAG, "position ==> " + position);
            differentframe.putStringArrayListExtra("Frame_Array", stickerData);
            Debug.e(TAG, "frameData size==> " + stickerData.size());
            setResult(RESULT_OK, differentframe);
            finish();

        } catch (Exception e) {
            Debug.PrintException(e);

        }
    }


    /**
     * Keeps every path that contains category as a substring, in input order. For example,
     * "01_love" matches ".../frames/01_love/a.data", and it would also match any other path
     * containing that text. The returned list is the shared txt_Category_List_new field, cleared
     * at the start, so earlier results held by callers change too.
     */
    public ArrayList<String> getImageOfCategory(String[] filenames, String category) {
        txt_Category_List_new.clear();
        Debug.e(TAG, "txt_cat :" + txt_Category_List.size());
        String[] txt_images = new String[filenames.length];
        int count = 0;
        for (int i = 0; i < filenames.length; i++) {
            if (filenames[i].contains(category)) {
                Debug.e(TAG, "content :: " + filenames[i]);
                txt_Category_List_new.add(filenames[i]);
                Debug.e(TAG, "count :" + count);

                txt_images[count] = filenames[i];
                count++;
            }
        }
        return txt_Category_List_new;
    }

    /**
     * Depth-first walk that appends each directory and each ".data" file to fileListsticker. It
     * returns the list's total size, including anything already there. A missing or unreadable
     * directory yields null from listFiles and adds nothing.
     */
    public int getStickerSize(File dir) {

        File[] listFile = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    fileListsticker.add(listFile[i]);
                    getStickerSize(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        fileListsticker.add(listFile[i]);
                    }

                }
            }
        }
        return fileListsticker.size();

    }

    /**
     * Walks dir1 depth-first, visiting entries in case-sensitive name order. Each directory name
     * is recorded before recursing into it. ".data" files ending in "thumb.data" go to thumbList,
     * which is re-sorted case-insensitively after each addition, and other ".data" files go to
     * fileList. Every call returns the same fileList, so the outer call's result holds the whole
     * tree.
     */
    public ArrayList<String> getfile(File dir1) {
        File[] listFile1 = dir1.listFiles();

        // Sorting is needed only when there are at least two entries.
        if (listFile1 != null && listFile1.length > 1) {
            Arrays.sort(listFile1, new Comparator<File>() {

                @Override
                public int compare(File file1, File file2) {
                    return file1.getName().compareTo(
                            file2.getName());
                }
            });
        }

        if (listFile1 != null && listFile1.length > 0) {
            for (int i = 0; i < listFile1.length; i++) {
                if (listFile1[i].isDirectory()) {
                    directoryName.add(listFile1[i].getName());
                    getfile(listFile1[i]);
                } else {
                    if (listFile1[i].getName().endsWith(".data")) {
                        if (listFile1[i].getName().endsWith("thumb.data")) {
                            thumbList.add(listFile1[i].getAbsolutePath());
                            Collections.sort(thumbList, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            });
                        } else {
                            fileList.add(listFile1[i].getAbsolutePath());
                        }

                    }

                }
            }
        }


        return fileList;

    }

    /**
     * Both arrows run the ad hooks, then move the category highlight one step. A step happens only
     * when the current row has a view holder.
     */
    @Override
    public void onClick(View v) {
        processAd();
        rotateAd();
        switch (v.getId()) {

            case R.id.sticker_img_next:
                Debug.e(TAG, "onClick: more download::::: SIZE" + stickerAdapter.getItemCount() + " " + stickerAdapter.row_index);
                // The tint is decided from the index before the move. With "More" present, count 6
                // (5 categories), row 2 stays white (2 < 3) and row 3 turns grey because the move
                // lands on index 4, the last real category.
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    if (stickerAdapter.row_index < stickerAdapter.getItemCount() - 3)
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    else
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                } else {
                    Debug.e(TAG, "onClick: more download:::::inside more" + (stickerAdapter.getItemCount() - 2) + " " + stickerAdapter.row_index);
                    if (stickerAdapter.row_index + 1 < stickerAdapter.getItemCount() - 1)
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    else
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                }
                Debug.e(TAG, "onClick:----next ");
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    // The guard stops the arrow before the "More" tile, so it can only be reached
                    // by tapping it. Scrolling to two past the current row brings the new row and
                    // its neighbour into view.
                    if (stickerAdapter.row_index + 1 < stickerAdapter.getItemCount() - 1) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View itemView1 = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView img_previous = (ImageView) itemView1.findViewById(R.id.sticker_img_category);
                            TextView txt_previous = (TextView) itemView1.findViewById(R.id.sticker_txt_category_1);
                            img_previous.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                } else {
                    Debug.e(TAG, "onClick:----next more ");
                    // Without "More", the step may reach the last item, count-1.
                    if (stickerAdapter.row_index + 1 < stickerAdapter.getItemCount()) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View itemView1 = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView img_previous = (ImageView) itemView1.findViewById(R.id.sticker_img_category);
                            TextView txt_previous = (TextView) itemView1.findViewById(R.id.sticker_txt_category_1);
                            img_previous.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                }
                break;

            case R.id.sticker_img_previous:
                // The tint looks ahead to the new index: from row 1 or lower the move lands on 0,
                // so the arrow is greyed.
                if (stickerAdapter.row_index <= 1) {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                } else {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                // Stepping back is allowed while a previous index exists. The list is scrolled two
                // rows back to reveal the new row and the one before it.
                if (stickerAdapter.row_index - 1 >= 0) {
                    Debug.e(TAG, "onClick: " + (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) == null));
                    if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                        View itemView2 = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                        ImageView img_previous1 = (ImageView) itemView2.findViewById(R.id.sticker_img_category);
                        img_previous1.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                        rvCat.scrollToPosition(stickerAdapter.row_index - 2);
                        if (item >= 0)
                            changeGridItem(stickerAdapter.row_index - 1);
                    }
                }
                break;
        }
    }

    /**
     * Only logs before the normal teardown.
     */
    @Override
    public void onDestroy() {
        Debug.e(TAG, "ONDESTROYYY FRAGMENT");
        Debug.e(TAG, "onDestroy ::");
        super.onDestroy();
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
