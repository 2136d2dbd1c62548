package com.lanvitro.ishow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The grid of one pack's images: sticker paths come as file:// URIs, frame paths as plain paths. */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final ArrayList<String> paths = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public StickerGridAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the grid. An
     * empty list empties it.
     */
    public void addAll(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_sticker_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = paths.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.displayImage(path.startsWith("file://") ? path : "file://" + path, holder.img_sticker);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read on click, not at bind, so it stays correct after the list
                // shifts. NO_POSITION is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_sticker;

        ViewHolder(View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.sticker_img_grid);
        }
    }
}
