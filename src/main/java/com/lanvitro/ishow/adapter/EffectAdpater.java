/*
 * Feeds a RecyclerView with effect thumbnails. addAll replaces the backing list of EffectItem and
 * triggers a full rebind, onCreateViewHolder inflates row_item_effect into a Myholder, and
 * onBindViewHolder resolves each item's name to a drawable in the app package, shows the tick from
 * the item's own selected flag and wires the click callback. Clicks reach the registered
 * OnItemClickListener with the position captured at bind time. A ListView-style getView with its
 * own ViewHolder does the same image and tick binding for convertView recycling.
 */
package com.lanvitro.ishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.Debug;

import model.EffectItem;

import java.util.ArrayList;

public class EffectAdpater extends RecyclerView.Adapter<EffectAdpater.Myholder> {
    private String TAG = getClass().getSimpleName();
    private ArrayList<EffectItem> data = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater infalter;
    private int selected;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{

        void onItemClick(int item);
    }
    public EffectAdpater(Activity mContext) {
        this.mContext = mContext;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces rather than appends: the list is cleared first, so a null argument throws after the
     * clear and leaves the adapter empty, and notifyDataSetChanged runs after the catch either
     * way.
     */
    public void addAll(ArrayList<EffectItem> data) {
        try {
            this.data.clear();
            this.data.addAll(data);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the row and caches both ImageViews in a ViewHolder tag only when convertView is
     * null; a recycled view brings its holder back through getTag. Binding matches
     * onBindViewHolder without the click wiring.
     */
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.row_item_effect,
                    null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_main_gallery);
            holder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            holder.image.setImageResource(mContext.getResources().getIdentifier(data.get(position).name, "drawable", mContext.getPackageName()));
            if (data.get(position).selected)
                holder.iv_selected.setVisibility(View.VISIBLE);
            else
                holder.iv_selected.setVisibility(View.GONE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return convertView;
    }

    @Override
    public void onBindViewHolder(Myholder holder, int position) {
        try {
            // Both image sources are cleared first so a recycled row never keeps the previous
            // item's picture if the lookup below throws.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // getIdentifier returns 0 when no drawable has that name, which leaves the image empty
            // rather than throwing.
            holder.image.setImageResource(mContext.getResources().getIdentifier(data.get(position).name, "drawable", mContext.getPackageName()));
            if (data.get(position).selected)
                holder.iv_selected.setVisibility(View.VISIBLE);
            else
                holder.iv_selected.setVisibility(View.GONE);
            // The listener is captured at this point, so setOnItemClickListener reaches only rows
            // bound after it; a full rebind such as setSelected's refreshes them all.
            holder.bind(position, onItemClickListener);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_effect, null);
        return new Myholder(view);

    }

    public class ViewHolder {
        ImageView image, iv_selected;
    }

    class Myholder extends RecyclerView.ViewHolder {

        ImageView image, iv_selected;
        public Myholder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_main_gallery);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }

        /**
         * item is the position at bind time, and the null check makes clicks do nothing while no
         * listener is set.
         */
        public void bind(final int item, final OnItemClickListener listener){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }
    public void setOnItemClickListener(OnItemClickListener mItemClickListener)
    {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Stores the index for getSelection and rebinds every row; the tick each row shows still comes
     * from its EffectItem's selected flag.
     */
    public void setSelected(int selection) {
        Debug.e("Selected Position", selection + "");
        selected = selection;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return selected;
    }

}
