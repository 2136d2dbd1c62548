/*
 * Lists makeup styles in a RecyclerView. Depending on the isColor flag given to addAll, the whole
 * list shows either oval swatches painted with each item's colour or images from each item's
 * drawable resource. Each row's selected mark mirrors that item's selected field, so the caller
 * moves the mark by changing the field and refreshing. A tap passes the position captured at bind
 * time to the listener.
 */
package com.lanvitro.ishow.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.Debug;

import model.StyleItem;

import java.util.ArrayList;

/** The makeup screen's style list: colour swatches or texture thumbnails; the chosen one is marked. */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.Myholder> {

    private String TAG = getClass().getSimpleName();
    private ArrayList<StyleItem> data = new ArrayList<>();
    private boolean isColor;

    private Activity mContext;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Static, so a single value is shared by all instances of this adapter.
     */
    public static int row_index = 0;

    public StyleAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /** Shows {@code data} (the caller's own items, whose {@code selected} it may change later). */
    public void addAll(ArrayList<StyleItem> data, boolean isColor) {
        Debug.e(TAG, "addAll: style adapter " + data.size());
        // Keeps the caller's list itself, not a copy.
        this.data = data;
        this.isColor = isColor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(Myholder viewHolder, int position) {
        // An exception while binding a row is logged, and that row may be left partly bound
        // instead of failing the whole list.
        try {
            StyleItem item = data.get(position);
            if (isColor) {
                // A new oval GradientDrawable on each bind, filled with item.color read as an ARGB
                // int.
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setColor(item.color);
                viewHolder.image.setImageDrawable(swatch);
            } else {
                viewHolder.image.setImageResource(item.drawableId);
            }
            viewHolder.iv_selected.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // bind captures this position and the listener as they are now. Both stay fixed until
            // the row is bound again.
            viewHolder.bind(position, onItemClickListener);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_style, viewGroup, false);
        return new Myholder(view);
    }

    class Myholder extends RecyclerView.ViewHolder {

        ImageView image, iv_selected;

        public Myholder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_style);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }

        public void bind(final int item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the listener passed at bind time, so a listener set later reaches
                    // only rows bound after it was set.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
}
