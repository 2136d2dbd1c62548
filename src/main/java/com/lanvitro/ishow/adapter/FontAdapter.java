/*
 * Supplies a list widget with font samples. addAll replaces the list of FontItem and refreshes,
 * and getView renders each row as the text "Aa" in the typeface loaded from the item's asset path,
 * on a white background, with a tick when the item's selected flag is set. Row views are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.lanvitro.ishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.Debug;

import model.FontItem;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {

    private String TAG = FontAdapter.class.getSimpleName();
    private ArrayList<FontItem> data = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater infalter;

    public FontAdapter(Activity mContext) {
        this.mContext = mContext;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument throws after the clear, leaving the list empty, and the refresh still runs.
     */
    public void addAll(ArrayList<FontItem> data) {
        try {
            this.data.clear();

            this.data.addAll(data);

        } catch (Exception e) {
            Debug.PrintException(e);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FontItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up once; a recycled convertView returns its cached holder
        // through getTag.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.row_item_text, null);
            holder = new ViewHolder();
            holder.txt_font_style = (TextView) convertView.findViewById(R.id.txt_font_style);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.txt_font_style.setText("Aa");
            // createFromAsset throws for a path missing from assets, and the catch then skips the
            // background and tick updates, so the row keeps whatever state its recycled view had.
            holder.txt_font_style.setTypeface(Typeface.createFromAsset(mContext.getAssets(), data.get(position).path));

            // The text view's background in row_item_text has to be a GradientDrawable; any other
            // drawable type throws ClassCastException into the same catch.
            GradientDrawable drawable = (GradientDrawable) holder.txt_font_style.getBackground();
            drawable.setColor(Color.parseColor("#ffffff"));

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
        TextView txt_font_style;
        ImageView iv_selected;
    }


}
