/*
 * Pages a ViewPager through a list of MoreAppItem entries, each page showing the app name and an
 * icon fetched asynchronously through the supplied ImageLoader. addAll replaces the list and
 * notifies the pager, instantiateItem inflates item_more_app, adds it to the container and returns
 * it as the page key, and destroyItem removes that same view. isViewFromObject matches pages by
 * identity, so the returned object must be the inflated root, and that root must be a LinearLayout
 * for the casts to succeed. Clicks report the page position to whichever ItemClickListner is
 * stored when the click happens.
 */
package com.lanvitro.ishow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.girl.photo.editor.free.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvitro.ishow.util.Debug;

import model.MoreAppItem;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsAdapter extends PagerAdapter {

	// COMMON
	public String TAG = this.getClass().getName();
	private Activity _activity;
	private ArrayList<MoreAppItem> aryMoreApp = new ArrayList<MoreAppItem>();

	// OTHER
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public MoreAppsAdapter(Activity activity, ImageLoader imageLoader) {
		// Initialization

		_activity = activity;
		this.imageLoader = imageLoader;

	}

	/**
	 * notifyDataSetChanged sits inside the try, so a null list leaves the data cleared but skips
	 * the notification.
	 */
	public void addAll(List<MoreAppItem> list) {
		try {
			aryMoreApp.clear();
			aryMoreApp.addAll(list);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			Debug.printStackTrace(_activity, TAG, e);
		}
	}

	@Override
	public int getCount() {
		return aryMoreApp.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		MoreAppItem item = null;
		View itemView = null;
		try {
			item = aryMoreApp.get(position);
			inflater = (LayoutInflater) _activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.item_more_app, container,
					false);
			LinearLayout ll_main = (LinearLayout) itemView
					.findViewById(R.id.ll_main);

			final RoundedImageView iv_app_icon = (RoundedImageView) itemView.findViewById(R.id.iv_app_icon);
			TextView tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
			tv_app_name.setText(item.name);

			// Asynchronously
			imageLoader.loadImage(item.iconUrl,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason reason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							try {
								iv_app_icon.setImageBitmap(loadedImage);
							} catch (Exception e) {
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
													   View view) {
						}
					});


			((ViewPager) container).addView(itemView);
			// On Click Item
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is read at click time, so a listener set after pages exist still
					// receives their clicks.
					if (onItemClickListner != null)
						onItemClickListner.onClick(position);
				}
			});


		} catch (Exception e) {
			// On failure the exception is logged and itemView is returned as far as it got, which
			// is null when inflation itself did not happen.
			Debug.printStackTrace(_activity, TAG, e);
		}
		return itemView;
	}

	// On Item Click
	public void setOnItemClickListner(ItemClickListner onItemClickListner) {
		this.onItemClickListner = onItemClickListner;
	}
	ItemClickListner onItemClickListner;

	public interface ItemClickListner {
		public void onClick(int position);
	}
}
