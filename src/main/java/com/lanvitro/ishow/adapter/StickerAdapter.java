/*
 * Feeds a RecyclerView of category tiles, each with a label and a thumbnail, and highlights the
 * tile at row_index. addAll keeps the caller's two parallel lists by reference. The item count
 * follows the label list, and a tile with no matching thumb is left blank. Thumbs load through the
 * shared ImageLoader, except the special more name, which is looked up as a drawable resource.
 * Clicks report the holder's current adapter position to the listener.
 */
package com.lanvitro.ishow.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The category strip of the sticker and frame screens: one tile per pack folder (its thumb and
 * label), the tile at {@link #row_index} highlighted. The lists are the screen's own: it adds or
 * removes the "More" tile in them and calls notifyDataSetChanged().
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Thumb name of the last tile, drawn from the drawable of that name. */
    private static final String MORE_THUMB = "img_more_download";

    /**
     * Index of the highlighted tile. A click does not change it, so the caller sets it and
     * refreshes the list.
     */
    public int row_index = 0;

    private final Activity activity;
    /** 0: sticker thumbs come as file:// URIs; 1: frame thumbs come as plain paths. */
    private final int mode;
    private ArrayList<String> thumbList = new ArrayList<>();
    private ArrayList<String> labelList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public StickerAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Stores the caller's list objects rather than copies, so changes the caller makes later
     * appear after the next notifyDataSetChanged.
     */
    public void addAll(ArrayList<String> thumbList, ArrayList<String> labelList) {
        this.thumbList = thumbList;
        this.labelList = labelList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counted from labels. If the label list is longer than the thumb list, the extra tiles
        // bind with a null thumb instead of failing on an index.
        return labelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_sticker_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.txt_category.setText(labelList.get(position));
        String thumb = position < thumbList.size() ? thumbList.get(position) : null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            // A recycled holder may still have a load pending for its old position. Cancelling it
            // keeps that image from landing on this tile.
            imageLoader.cancelDisplayTask(holder.img_category);
        }
        if (MORE_THUMB.equals(thumb)) {
            // getIdentifier resolves the name as a drawable of this app's package and returns 0 if
            // no such drawable exists.
            holder.img_category.setImageResource(activity.getResources().getIdentifier(thumb, "drawable", activity.getPackageName()));
        } else if (thumb != null && imageLoader.isInited()) {
            String uri = mode == 1 && !thumb.startsWith("file://") ? "file://" + thumb : thumb;
            imageLoader.displayImage(uri, holder.img_category);
        } else {
            // Clears any image left from an earlier bind when there is no thumb or the loader is
            // not initialised.
            holder.img_category.setImageDrawable(null);
        }
        // Both branches set the background and the tint, so a recycled tile never keeps the
        // highlight of another position.
        if (position == row_index) {
            holder.img_category_back.setVisibility(View.VISIBLE);
            holder.img_category.setColorFilter(ContextCompat.getColor(activity, R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);
        } else {
            holder.img_category_back.setVisibility(View.GONE);
            holder.img_category.setColorFilter(ContextCompat.getColor(activity, R.color.clr_white), PorterDuff.Mode.MULTIPLY);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so inserts or removals since
                // binding still report the right index. NO_POSITION, during a layout change, is
                // ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_category;
        final ImageView img_category_back;
        final TextView txt_category;

        ViewHolder(View itemView) {
            super(itemView);
            img_category = itemView.findViewById(R.id.sticker_img_category);
            img_category_back = itemView.findViewById(R.id.sticker_img_category_back);
            txt_category = itemView.findViewById(R.id.sticker_txt_category_1);
        }
    }
}
