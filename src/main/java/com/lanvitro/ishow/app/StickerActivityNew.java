/*
 * Lets the user browse sticker packs stored as folders under the app's stickers directory, pick
 * one sticker and pass it to StickerEditActivity, with a trailing "More" category that offers the
 * next downloadable pack. onCreate builds both lists in initTab from a recursive scan in getfile.
 * CheckDownloandBUtton then counts the pack folders, and CheckForNextDownloadLink compares that
 * count with per-pack counts saved in preferences to set pos, the index of the next pack. Tapping
 * a category or the next/previous arrows goes through changeGridItem, which moves the highlight
 * and refills the grid, while tapping "More" fetches the pack size with RetrieveFeedTask and opens
 * DownloadStickDialog. When a download completes, the folder count is saved under that pack's key
 * and the activity is recreated, so the scan and the check run again.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.adapter.StickerAdapter;
import com.lanvitro.ishow.adapter.StickerGridAdapter;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import download.StickerDownloadTask;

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

public class StickerActivityNew extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Set to 1 just before RetrieveFeedTask starts from the "More" item, and onPostExecute opens
     * the download dialog only when it is 1; nothing here sets it back to 0.
     */
    int flagMB = 0;
    private File rootPathDirectory;
    /**
     * Number of direct subfolders of the stickers root at the last check; CheckForNextDownloadLink
     * compares it with the counts saved per pack.
     */
    int DirectorySize;
    /**
     * Folder names collected by getfile at every depth, then sorted case-insensitively in initTab;
     * changeGridItem uses directoryName.get(i) as the filter for category i.
     */
    ArrayList<String> directoryName = new ArrayList<>();
    ArrayList<String> fileList = new ArrayList<>();
    ArrayList<String> thumbList = new ArrayList<>();
    /**
     * Set to true once CheckForNextDownloadLink runs past the last pack; the persisted
     * "noMoreDown" preference is what initTab actually reads.
     */
    static boolean noMoreDown;
    View v;
    Activity activity;
    Context context;
    private StickerAdapter stickerAdapter;
    private RecyclerView rvCat;
    private LinearLayoutManager reLayoutManager;
    private RecyclerView rv_grid_sticker;
    private GridLayoutManager gridLayoutManager;
    private StickerGridAdapter stickerGridAdapter;
    int item;
    private FrameLayout ll_sel_picheader, ll_sel_pic;
    private ImageView sticker_img_next, sticker_img_previous;

    private String rootPath;
    private String Rootfolder = "stickers/";

    /**
     * The non-thumbnail ".data" file URIs from getfile, searched by getImageOfCategory for the
     * selected category.
     */
    private ArrayList<String> allImageList = new ArrayList<>();
    private String image_path;
    private ArrayList<String> txt_Category_List = new ArrayList<>();
    /**
     * Sticker URIs currently shown in the grid; getImageOfCategory clears and refills this same
     * list and returns it, and showImageDetails reads the tapped path from it by index.
     */
    private ArrayList<String> txt_Category_List_new = new ArrayList<>();
    /**
     * Index of the next pack to download, chosen by CheckForNextDownloadLink and used as the index
     * into ChangeConstants' URL, zip-name and count arrays by DownloadSticker and
     * RetrieveFeedTask.
     */
    private int pos = 0;
    private ArrayList<File> fileListsticker = new ArrayList<>();
    RetrieveFeedTask retrieveFeedTask;
    StickerDownloadTask downloadStickerFronServerAsync;
    /**
     * Scratch list that getDirectorySize clears and refills on each call; only its size is used.
     */
    private ArrayList<String> TempDirList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected-picture frames start hidden.
        setContentView(R.layout.activity_sticker_new);
        activity = this;
        context = this;
        ll_sel_pic = (FrameLayout) findViewById(R.id.ll_sel_pic);
        ll_sel_picheader = (FrameLayout) findViewById(R.id.ll_sel_picheader);
        ll_sel_pic.setVisibility(View.GONE);
        ll_sel_picheader.setVisibility(View.GONE);
        Debug.e(TAG, "onCreate ::");

        // Optional path of the picture being edited, forwarded unchanged to StickerEditActivity
        // together with the chosen sticker.
        Intent i = getIntent();
        if (i.hasExtra(Constant.image_path))
            image_path = i.getStringExtra(Constant.image_path);

        try {
            // initImageLoader runs before initTab because the adapters built there may load
            // images. A failure in either is only printed, so the activity still opens with
            // whatever was built.
            initImageLoader();
            initTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing both image caches makes thumbnails reload from disk, so packs unpacked by a
        // recent download are shown.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();


        // Runs after initTab because the check may trim the "More" item that initTab appended and
        // may call stickerAdapter.
        CheckDownloandBUtton();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    private void CheckDownloandBUtton() {
        // Recounts the pack folders and restarts the pack search at index 0. The local File
        // shadows the rootPathDirectory field and leaves it unchanged.
        rootPath = Constant.RootDirPath + Rootfolder;
        File rootPathDirectory = new File(rootPath);
        fileListsticker.clear();
        DirectorySize = getDirectorySize(rootPathDirectory);
        CheckForNextDownloadLink(0);
    }


    // Walks the sticker packs recursively to find the next one that still has to be downloaded
    private void CheckForNextDownloadLink(int pos) {
        // Each STICKER_COUNT entry is a preference key holding the folder count saved after that
        // pack was installed; 0 means no count was saved.
        String[] stickerCount = ChangeConstants.STICKER_COUNT;
        Debug.e(TAG, "CheckForNextDownloadLink: " + pos + "pos " + this.pos);
        // Past the last pack, the "More" entry is removed from the category lists and the flag is
        // saved, so the next initTab will not add "More" again.
        if (pos >= stickerCount.length) {
            if (thumbList.get(thumbList.size() - 1).equals("img_more_download")) {
                thumbList.remove(thumbList.size() - 1);
                txt_Category_List.remove(txt_Category_List.size() - 1);
                stickerAdapter.notifyDataSetChanged();
            }
            noMoreDown = true;
            Utils.setPref(getActivity(), "noMoreDown", true);
        } else {
            Utils.setPref(getActivity(), "noMoreDown", false);
        }

        if (pos < stickerCount.length) {
            Debug.e(TAG, "Link Number ==>> " + pos);
            Debug.e(TAG, "FileCount==>" + pos + " - " + Utils.getPref(getActivity(), stickerCount[pos], 0));
            Debug.e(TAG, "--==SizeArray==--" + "count:" + stickerAdapter.getItemCount());

            // A pack counts as installed when a nonzero count was saved for it and at least that
            // many folders exist. Example: saved counts 5, 0 and 5 folders present: pack 0 passes,
            // and pack 1 with 0 saved hits the next branch, so pos becomes 1.
            if (DirectorySize >= Utils.getPref(getActivity(), stickerCount[pos], 0) && Utils.getPref(getActivity(), stickerCount[pos], 0) != 0) {
                Debug.e(TAG, "--==stickerSizeINN==--" + DirectorySize);
                Debug.e(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), stickerCount[pos], 0));
            } else if (DirectorySize >= Utils.getPref(getActivity(), stickerCount[pos], 0)) {
                this.pos = pos;
                Debug.e(TAG, "--==stickerSizeOUT==--" + DirectorySize);
                Debug.e(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), stickerCount[pos], 0));
                return;
            } else {
                Debug.e(TAG, "--==PrefDirSize==--" + Utils.getPref(getActivity(), stickerCount[pos], 0));
                Debug.e(TAG, "--==stickerSizeOUT=<<<=--" + DirectorySize);
                // Fewer folders than saved: if at most about half remain, all saved counts are
                // reset and the search starts again from pack 0. Example: saved 10, present 2: 2
                // <= 10/2 + 1 = 6, so everything resets. With 8 present the pack is only recorded
                // and the search moves on.
                if (DirectorySize <= (Utils.getPref(getActivity(), stickerCount[pos], 0) / 2) + 1) {
                    this.pos = 0;
                    for (int i = 0; i < stickerCount.length; i++) {
                        Utils.setPref(getActivity(), stickerCount[i], 0);
                    }
                    return;
                }
                this.pos = pos;
            }
            // Recursion continues one pack further, and past the end it reaches the noMoreDown
            // branch above.
            CheckForNextDownloadLink(pos + 1);
        }
    }

    /**
     * Builds a borderless, transparent-background dialog asking whether to download the next pack.
     * fileSizeInMB is the size text from RetrieveFeedTask, or "" when offline, which hides the
     * size line. Nothing is shown if the dialog has no window.
     */
    private void DownloadStickDialog(String fileSizeInMB) {

        final Dialog dialogspinner = new Dialog(getActivity(),
                R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();

            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            params.copyFrom(window.getAttributes());
            window.setAttributes(params);


            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_download_sticker, null);
            TextView heading = (TextView) layout.findViewById(R.id.tvTitleText);
            heading.setTypeface(Utils.getBold(getActivity()));

            ImageView cancel = (ImageView) layout.findViewById(R.id.iv_close_dialog);
            TextView now = (TextView) layout.findViewById(R.id.txt_now);
            TextView later = (TextView) layout.findViewById(R.id.txt_later);

            TextView txt_msg_mb = (TextView) layout.findViewById(R.id.txt_msg_mb);

            if (fileSizeInMB.isEmpty()) {
                txt_msg_mb.setVisibility(View.GONE);
            } else {
                String msg = fileSizeInMB + " MB " + getString(R.string.download_sub_mb_msg);
                txt_msg_mb.setText(msg);
            }

            dialogspinner.setContentView(layout);
            // Showing a dialog on a finishing activity would fail, and the task's callback can
            // arrive late.
            if (!getActivity().isFinishing())
                dialogspinner.show();


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
            now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    // The dialog is dismissed first so it is not left open over the recreated
                    // activity once the download finishes.
                    DownloadSticker();

                }
            });
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();

                }
            });


        }

    }

    /**
     * Starts StickerDownloadTask for pack pos when connected, and otherwise shows the connection
     * alert.
     */
    private void DownloadSticker() {

        if (Utils.isInternetConnected(getActivity())) {
            Debug.e(TAG, "DownloadSticker:------------------ " + this.pos);
            downloadStickerFronServerAsync = new StickerDownloadTask(getActivity(), true, pos, new StickerDownloadTask.TaskListener() {
                @Override
                public void onTaskStarted() {

                }

                @Override
                public void onTaskRunning() {

                }

                @Override
                public void onTaskCompleted() {
                    rootPath = Constant.RootDirPath + Rootfolder;
                    File rootPathDirectory = new File(rootPath);
                    fileListsticker.clear();

                    try {

                        // The pack's zip is deleted from the stickers folder once the task
                        // completes, so only the unpacked folders remain to be counted.
                        File file = new File(Constant.RootDirPath + Rootfolder + ChangeConstants.Sticker_zipName[pos]);
                        file.delete();

                        int DirectorySize = getDirectorySize(rootPathDirectory);
                        Debug.e(TAG, "--==stickerSizeAfterDownload==--" + DirectorySize);

                        String[] stickerCount = ChangeConstants.STICKER_COUNT;
                        // The folder count after this pack is stored under its key;
                        // CheckForNextDownloadLink later treats the pack as installed while at
                        // least that many folders exist.
                        Utils.setPref(getActivity(), stickerCount[pos], DirectorySize);


                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();

                        // Recreating reruns onCreate, so getfile rescans the new folders and the
                        // next pack is chosen.
                        getActivity().recreate();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }

                }

                public void onTaskFail() {

                }
            });
            downloadStickerFronServerAsync.execute();
        } else {
            alert.showAlert(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));

        }
    }

    /**
     * Rounds a float to the given number of decimals with banker's rounding through BigDecimal,
     * which starts from the float's exact binary value. Example: Redondear(3.456f, 2) gives 3.46.
     */
    public static float Redondear(float numero, int decimales) {

        return new BigDecimal(numero).setScale(decimales, RoundingMode.HALF_EVEN)
                .floatValue();
    }

    /**
     * Handles a tap on category i: updates the arrow tints, then either selects the category and
     * refills the grid, or, for the trailing "More" item, starts the download offer.
     */
    private void changeGridItem(int i) {
        Debug.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + i + " " + stickerAdapter.getItemCount());
        // When "More" is present it occupies the last adapter slot, so the last real category is
        // getItemCount() - 2. Example: 4 categories plus More gives 5 items, and next turns gray
        // from i = 3.
        if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            if (i >= stickerAdapter.getItemCount() - 2) {
                sticker_img_next.setColorFilter(Color.parseColor("#c6c6c6"), PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (i >= stickerAdapter.getItemCount() - 1) {
                sticker_img_next.setColorFilter(Color.parseColor("#c6c6c6"), PorterDuff.Mode.MULTIPLY);
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        }

        if (i < 1) {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
        } else {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        // Category i is selected unless it is the "More" slot. row_index only moves when the new
        // row's view holder is on screen, because the highlight is drawn on the attached item
        // views directly.
        if (i != stickerAdapter.getItemCount() - 1 || !txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {

            try {
                Debug.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index);
                if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {

                    Debug.e(TAG, "changeGridItem: not null prev");
                    View previousView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                    ImageView previous_img_category = (ImageView) previousView.findViewById(R.id.sticker_img_category);
                    ImageView imageView = (ImageView) previousView.findViewById(R.id.sticker_img_category_back);
                    imageView.setVisibility(View.GONE);
                    previous_img_category.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
                }


                if (rvCat.findViewHolderForAdapterPosition(i) != null) {
                    Debug.e(TAG, "changeGridItem: not null current item" + i);
                    stickerAdapter.row_index = i;

                    View selectedView = rvCat.findViewHolderForAdapterPosition(i).itemView;
                    ImageView img_category = (ImageView) selectedView.findViewById(R.id.sticker_img_category);
                    ImageView imageView = (ImageView) selectedView.findViewById(R.id.sticker_img_category_back);
                    imageView.setVisibility(View.VISIBLE);
                    img_category.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);

                    // The grid shows every sticker file whose path contains the folder name at
                    // index i of the sorted directoryName list.
                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(i));

                    stickerGridAdapter.addAll(txt_Category_List_new);
                    // Scrolls the grid back to the top for the new category.
                    rv_grid_sticker.scrollToPosition(0);

                }


            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The last "More" item asks for the size of the next pack before offering the download
            Debug.e(TAG, "changeGridItem: position:::::::" + Utils.getPref(getActivity(), ChangeConstants.STICKER_ZIP_SIZE[pos], ""));
            flagMB = 1;
            if (Utils.isInternetConnected(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }
        }


    }

    /**
     * Wires both RecyclerViews, scans the stickers folder, fills the first category's grid and
     * decides whether to append "More". It must run before CheckDownloandBUtton, which reads
     * thumbList and stickerAdapter.
     */
    private void initTab() {
        rvCat = (RecyclerView) findViewById(R.id.rvCat);


        sticker_img_next = (ImageView) findViewById(R.id.sticker_img_next);
        sticker_img_next.setOnClickListener(this);
        sticker_img_previous = (ImageView) findViewById(R.id.sticker_img_previous);
        sticker_img_previous.setOnClickListener(this);


        stickerAdapter = new StickerAdapter(getActivity(), 0);
        // Categories scroll horizontally in a single row; stickers are shown in a three-column
        // grid below.
        reLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(reLayoutManager);
        rvCat.setItemAnimator(new DefaultItemAnimator());
        rvCat.setAdapter(stickerAdapter);


        rv_grid_sticker = (RecyclerView) findViewById(R.id.rv_grid_sticker);


        stickerGridAdapter = new StickerGridAdapter(getActivity());
        gridLayoutManager = new GridLayoutManager(this, 3);
        rv_grid_sticker.setLayoutManager(gridLayoutManager);
        rv_grid_sticker.setItemAnimator(new DefaultItemAnimator());
        rv_grid_sticker.setAdapter(stickerGridAdapter);


        rootPath = Constant.RootDirPath + Rootfolder;
        rootPathDirectory = new File(rootPath);
        // getfile appends to directoryName, thumbList and fileList without clearing them, so a
        // single scan per activity instance keeps them free of duplicates.
        allImageList = getfile(rootPathDirectory);
        Debug.e(TAG, "initTab: --- " + 0 + " directory : " + directoryName);
        if (directoryName.size() > 0) {
        // The first grid is filtered with directoryName in getfile's case-sensitive order, because
        // the case-insensitive sort below runs afterwards.
        txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[0]), directoryName.get(0));
        stickerGridAdapter.addAll(txt_Category_List_new);
        }

        if (directoryName != null) {
            Collections.sort(directoryName, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
        }
        // Category labels are built from the sorted folder names, so they follow the same
        // case-insensitive order as directoryName.
        setTextforCategory();


        // The flag saved by CheckForNextDownloadLink decides whether "More" and its
        // "img_more_download" thumbnail are appended as the last category; several methods detect
        // "More" only by checking the last label.
        boolean ret = Utils.getPref(getActivity(), "noMoreDown", false);
        Debug.e(TAG, "initTab: ret-----" + ret);
        if (ret) {
            if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                thumbList.remove("img_more_download");
                txt_Category_List.remove("More");
                stickerAdapter.notifyDataSetChanged();
            }

        } else {
            if (!ret) {
                thumbList.add("img_more_download");
                txt_Category_List.add("More");

            }

        }
        Debug.e(TAG, "initTab: thumb list:::" + thumbList.toString());

        stickerAdapter.addAll(thumbList, txt_Category_List);
        rvCat.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();

        stickerGridAdapter.addAll(txt_Category_List_new);
        // The first category starts selected, so the previous arrow starts gray.
        stickerAdapter.row_index = 0;
        sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);

        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                processAd();
                rotateAd();
                changeGridItem(i);
            }
        });
        stickerGridAdapter.setOnItemClickListener(new StickerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                showImageDetails(i);
            }
        });
    }

    /**
     * Turns the first 50 folder names into labels: text after the first underscore, with its first
     * letter in upper case. Example: "01_animals" becomes "Animals". Names without an underscore
     * produce no label.
     */
    private void setTextforCategory() {
        txt_Category_List.clear();

        for (int i = 0; i < 50; i++) {
            if (directoryName.size() > i) {
                String text = "";
                if (directoryName.get(i).contains("_")) {
                    text = directoryName.get(i).substring(directoryName.get(i).indexOf("_") + 1);
                    text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length());
                    txt_Category_List.add(text);
                    Debug.e(TAG, "setTextforCategory: text:::" + text);
                }

            }
        }

    }

    /**
     * Opens StickerEditActivity for the tapped grid item with its path and the picture path. The
     * launch waits until the ad callback reports that the ad was dismissed.
     */
    private void showImageDetails(int i) {

        processAd();
        rotateAd();
        try {
            final Intent intent = new Intent(this, StickerEditActivity.class);
            Debug.e(TAG, "showImageDetails: -------img path" + image_path);
            intent.putExtra("sticker_path", txt_Category_List_new.get(i));
            intent.putExtra(Constant.image_path, image_path);

            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    // Request code 555 is matched in onActivityResult.
                    startActivityForResult(intent, 555);
                }
            });

        } catch (Exception e) {

            Debug.PrintException(e);
        }

    }

    /**
     * Counts only the direct subfolders of dir, not files or nested folders; it returns 0 when dir
     * is missing or cannot be listed, because listFiles then returns null.
     */
    public int getDirectorySize(File dir) {
        TempDirList.clear();
        File[] myFiles = dir.listFiles();
        if (myFiles != null && myFiles.length > 0) {
            for (int i = 0; i < myFiles.length; i++) {
                if (myFiles[i].isDirectory()) {
                    TempDirList.add(myFiles[i].getName());
                }
            }
        }
        return TempDirList.size();
    }

    /**
     * Refills the shared txt_Category_List_new with every path that contains catName anywhere, so
     * a folder name that appears inside another path also matches. The returned list is that field
     * itself, not a copy.
     */
    public ArrayList<String> getImageOfCategory(String[] filenames, String catName) {
        txt_Category_List_new.clear();
        Debug.e(TAG, "txt_cat :" + txt_Category_List.size());

        String imagesList[] = new String[filenames.length];
        int count = 0;
        for (int x = 0; x < filenames.length; x++) {
            if (filenames[x].contains(catName)) {
                Debug.e(TAG, "content :: " + filenames[x]);
                txt_Category_List_new.add(filenames[x]);
                Debug.e(TAG, "count :" + count);
                imagesList[count] = filenames[x];
                count++;
            }
        }
        return txt_Category_List_new;
    }

    /**
     * Walks dir depth-first, with each level sorted case-sensitively by name. Every folder name
     * goes into directoryName, "thumb.data" files go into thumbList and other ".data" files go
     * into fileList. Returns the accumulated fileList, and files with other extensions are
     * ignored.
     */
    public ArrayList<String> getfile(File dir) {


        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 1) {
            Arrays.sort(listFile, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }

        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    Debug.e(TAG, "getfile: cat Name ---- " + listFile[i]);
                    directoryName.add(listFile[i].getName());
                    getfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        if (listFile[i].getName().endsWith("thumb.data")) {
                            thumbList.add("file://" + listFile[i].getAbsolutePath());
                            // thumbList is re-sorted case-insensitively after each thumbnail is
                            // added, matching the order given to directoryName in initTab.
                            Collections.sort(thumbList, new Comparator<String>() {
                                @Override
                                public int compare(String s1, String s2) {
                                    return s1.compareToIgnoreCase(s2);
                                }
                            });
                        } else {
                            fileList.add("file://" + listFile[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        return fileList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the editor started from showImageDetails is passed back to this activity's
        // caller, and this screen closes.
        if (requestCode == 555) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        processAd();
        rotateAd();

        switch (v.getId()) {
            case R.id.sticker_img_next:

                Debug.e(TAG, "onClick: more download::::: SIZE" + stickerAdapter.getItemCount() + " " + stickerAdapter.row_index);

                // The tint shows whether another real category follows the one about to be
                // selected. With "More", the gray tint starts once row_index + 1 reaches
                // getItemCount() - 2. Example: 5 items with More: row_index 1 stays white, and
                // row_index 2 turns gray because the move lands on the last category, 3.
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    if (stickerAdapter.row_index < (stickerAdapter.getItemCount() - 3)) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    Debug.e(TAG, "onClick: more download:::::inside more" + ((stickerAdapter.getItemCount() - 2) + " " + stickerAdapter.row_index));
                    if ((stickerAdapter.row_index + 1) < (stickerAdapter.getItemCount() - 1)) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    }
                }

                Debug.e(TAG, "onClick:----next ");
                // Without "More", any next index is allowed; with "More", the move stops before
                // the More slot, so the arrows never start a download.
                if (!txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    Debug.e(TAG, "onClick:----next more ");
                    if ((stickerAdapter.row_index + 1) < stickerAdapter.getItemCount()) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View previousView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView previous_img_category = (ImageView) previousView.findViewById(R.id.sticker_img_category);
                            TextView txt_category = (TextView) previousView.findViewById(R.id.sticker_txt_category_1);

                            previous_img_category.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            // Scrolling two ahead keeps the category after the new one visible, so
                            // its view holder exists for the next tap.
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);

                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }

                } else {
                    if ((stickerAdapter.row_index + 1) < (stickerAdapter.getItemCount() - 1)) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View previousView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView previous_img_category = (ImageView) previousView.findViewById(R.id.sticker_img_category);
                            TextView txt_category = (TextView) previousView.findViewById(R.id.sticker_txt_category_1);

                            previous_img_category.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                }


                break;
            case R.id.sticker_img_previous:

                // row_index <= 1 means the move lands on index 0, so the previous arrow turns
                // gray.
                if (stickerAdapter.row_index <= 1) {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                } else {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                if ((stickerAdapter.row_index - 1) >= 0) {
                    Debug.e(TAG, "onClick: " + (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) == null));
                    // The move only happens while the current row's view holder is attached.
                    if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                        View previousView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                        ImageView previous_img_category = (ImageView) previousView.findViewById(R.id.sticker_img_category);


                        previous_img_category.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                        rvCat.scrollToPosition(stickerAdapter.row_index - 2);

                        if (item >= 0) {
                            changeGridItem(stickerAdapter.row_index - 1);
                        }

                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        Debug.e(TAG, "ONDESTROYYY FRAGMENT");
        Debug.e(TAG, "onDestroy ::");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the byte length of the next pack's zip at Sticker_zipUrl[pos] in the background,
     * showing progress while it runs, then opens the download dialog with the size in MB.
     */
    class RetrieveFeedTask extends AsyncTask<Void, Void, Float> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        protected Float doInBackground(Void... urls) {
            URL url = null;
            try {
                url = new URL(ChangeConstants.Sticker_zipUrl[pos]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection urlConnection = null;
            try {
                urlConnection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // getContentLength returns -1 when the server gives no length, which rounds to 0.0 MB
            // in onPostExecute.
            return (float) urlConnection.getContentLength();
        }

        protected void onPostExecute(Float fileSizeInBytes) {
            // Bytes are divided by 1024 twice and rounded to two decimals. Example: 5,242,880
            // bytes gives 5120 KB and 5.0 MB, shown as "5.0 MB".
            float fileSizeInKB = fileSizeInBytes / 1024;
            float fileSizeInMB = Redondear(fileSizeInKB / 1024, 2);
            Debug.e(TAG, "fileSizeInMB ::" + fileSizeInMB);
            if (flagMB == 1) {
                DownloadStickDialog(fileSizeInMB + "");
            }
            setProgress(false);
        }
    }

}
