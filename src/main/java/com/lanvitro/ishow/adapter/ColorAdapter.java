/*
 * A list adapter that shows ColorItem entries as colour swatches. addAll replaces the backing list
 * and asks the list to redraw. getView inflates a row or reuses a recycled one, tints the row's
 * background from the item's colour string, and shows a tick for selected items. Each row keeps
 * its child views in a ViewHolder stored as the view's tag.
 */
package com.lanvitro.ishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.Debug;

import model.ColorItem;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {

    private String TAG = ColorAdapter.class.getSimpleName();
    private ArrayList<ColorItem> data = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater infalter;

    public ColorAdapter(Activity mContext) {
        this.mContext = mContext;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addAll(ArrayList<ColorItem> data) {
        try {
            // Clearing first makes addAll a replacement, not an append. On a null argument,
            // ArrayList.addAll throws after the clear, so the list stays empty and the exception
            // is only logged.
            this.data.clear();

            this.data.addAll(data);

        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // This sits outside the try, so the view redraws even when the copy failed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ColorItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across addAll calls.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. Otherwise the holder comes
        // from the tag, which saves repeating findViewById.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.row_item_color, null);
            holder = new ViewHolder();
            holder.iv_color = (TextView) convertView.findViewById(R.id.iv_color);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // mutate() keeps the tint on this row's drawable rather than on state shared by every
            // row inflated from the layout. parseColor accepts forms like "#FF0000" (opaque red).
            // A bad string, or a background that is not a GradientDrawable, throws, and the
            // exception is caught below.
            GradientDrawable drawable = (GradientDrawable) holder.iv_color.getBackground().mutate();
            drawable.setColor(Color.parseColor(data.get(position).color));

            // Both branches set visibility, because a recycled row may still carry the other
            // state.
            if (data.get(position).selected)
                holder.iv_selected.setVisibility(View.VISIBLE);
            else
                holder.iv_selected.setVisibility(View.GONE);


        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView iv_color;
        ImageView iv_selected;
    }


}
