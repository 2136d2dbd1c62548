/*
 * Acts as the app-wide state holder and service setup point. In onCreate it starts the Mobile Ads
 * SDK, stores a user-agent string in preferences, configures the shared ImageLoader and creates
 * one reusable Toast. One banner AdView is shared across screens. loadAdd builds and requests it,
 * and its listener keeps isAdloaded in step. getAdView hands the view out after detaching it from
 * any earlier parent, pauseAdd and resumeAdd act only once it has loaded, and addDestory tears it
 * down. Two category lists are replaced wholesale by their setters, which also store one randomly
 * picked item as JSON in preferences. Media-scanner helpers index files for the gallery or remove
 * them from it.
 */
package com.lanvitro.ishow.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import model.CategoryItem;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
	private String TAG = this.getClass().getSimpleName();
	Toast toast;
	private ArrayList<CategoryItem> imageData = new ArrayList<CategoryItem>();
	private int totalImages = 0;

	private ArrayList<CategoryItem> imageData1 = new ArrayList<CategoryItem>();
	private int totalImages1 = 0;
	/**
	 * Set true only by onAdLoaded. It is reset to false when a new request starts, when loading
	 * fails and when the view is destroyed.
	 */
	public boolean isAdloaded = false;
	private Activity currentActivity;

	private boolean checkPlayServices() {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			// Only whether this lookup throws decides the result; the returned PackageInfo is not
			// read.
			PackageInfo info = pm.getPackageInfo("com.google.android.gms",
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		Debug.e("checkPlayServices", "app_installed:" + app_installed);
		return app_installed;
	}

	public AdView mAdView;

	/**
	 * Detaches the shared banner from its layout before destroying it, then clears the field and
	 * flag so the next getAdView builds a fresh view.
	 */
	public void addDestory(final Context context) {

		try {
			if (mAdView != null) {
				try {
					if (mAdView.getParent() != null) {
						ViewGroup parents = (ViewGroup) mAdView.getParent();
						parents.removeView(mAdView);

					}
				} catch (Exception e) {
					Debug.PrintException(e);
				}
				mAdView.destroy();

			}
			mAdView = null;
			isAdloaded = false;
		} catch (Exception e) {
			Debug.PrintException(e);
		}

	}

	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void initGoogleAnalytics() {

	}

	/**
	 * Configuring image Loader
	 */
	public void initImageLoader() {
		try {
			// With preferExternal set to true, external cache storage is used when available;
			// UnlimitedDiskCache puts no size cap on that directory.
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(),
					true);
			Debug.e(TAG, "cacheDir:"+cacheDir.getAbsolutePath());

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.considerExifParams(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.EXACTLY).build();

			// Only one size per image URI stays in memory, and WeakMemoryCache lets the garbage
			// collector reclaim bitmaps under pressure.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
					.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(defaultOptions).build();
			// ImageLoader must be initialised before any display call, which is why onCreate runs
			// this at startup.
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * A View can have only one parent, so an existing banner is removed from its old layout here,
	 * leaving the caller free to add it. With no banner, a new one is created and returned before
	 * its ad has finished loading; it may be null if loadAdd threw.
	 */
	public AdView getAdView(final Context context) {

		if (mAdView != null) {
			Debug.e(TAG, "loadGoogleBannerAdd Call||11");

			try {
				if (mAdView.getParent() != null) {
					ViewGroup parents = (ViewGroup) mAdView.getParent();
					parents.removeView(mAdView);
				}
			} catch (Exception e) {
				Debug.PrintException(e);
			}

		} else {
			loadAdd(context);
			return mAdView;
		}
		return mAdView;
	}

	public ArrayList<CategoryItem> getImageData() {

		return imageData;
	}

	public ArrayList<CategoryItem> getImageData1() {

		return imageData1;
	}

	public int gettotalImages() {

		return totalImages;
	}

	public boolean isAdNotNull() {
		if (mAdView != null) {
			return true;
		} else
			return false;
	}

	public boolean isAdloaded() {
		return isAdloaded;
	}

	/**
	 * Reports true while a banner exists and has either loaded or is still fetching, so callers
	 * can avoid starting a second request.
	 */
	public boolean isAdloading() {
		if (mAdView != null && isAdloaded) {
			Debug.e(TAG, "isAdloading:true");
			return true;
		} else if (mAdView != null && mAdView.isLoading()) {
			Debug.e(TAG, "isAdloading:true");
			return true;
		} else {
			Debug.e(TAG, "isAdloading:false");
			return false;
		}

	}

	public void loadAdd(final Context context) {
		try {
			Bundle extras = new Bundle();
			extras.putString("max_ad_content_rating", "G");

			// Cleared before the request so that, until onAdLoaded fires, isAdloading depends on
			// the view's own isLoading state.
			isAdloaded = false;

			// Replaces the field; a banner held before this call is not destroyed here.
			mAdView = new AdView(context);

			// The ad unit comes from preferences, falling back to the ChangeConstants default when
			// none is stored.
			mAdView.setAdUnitId(Utils.getPref(
					context, Constant.addUnitBannerId,
					ChangeConstants.addUnitBannerId));
			mAdView.setAdSize(AdSize.BANNER);

			AdRequest adRequestBottom = new AdRequest.Builder()
					.build();

			mAdView.loadAd(adRequestBottom);

			Debug.e(TAG, "loadGoogleBannerAdd Call11");
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					try {
						isAdloaded = false;
						try {
							if (mAdView != null) {
								mAdView.destroy();
								// Clearing the field makes the next getAdView call build and
								// request a new banner.
								mAdView = null;
							}
							// Records in preferences that the banner should be reloaded.
							Utils.setPref(context,
									"reload_ad_view", Boolean.TRUE);
						} catch (Exception e) {
							Debug.PrintException(e);
						}
					} catch (Exception e) {
						Debug.PrintException(e);
					}

				};

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Debug.e("TAG", "loadGoogleBannerAdd loaddeeadmob11");
					// This flag gates pauseAdd, resumeAdd and isAdloading.
					isAdloaded = true;

				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialisation runs asynchronously, and the completion callback only logs.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Debug.e("TAG","Intilize OpenAds");			}
		});
		Utils.changeCalLocationService(true, getApplicationContext());

		try {
			// For example, versionCode 12 and versionName "1.3" give "(12;1.3)", which is appended
			// directly to the system http.agent value.
			String app_ver = "(" + getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							0).versionCode + ";"
					+ getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							0).versionName + ")";
			String http_agent = System.getProperty("http.agent") + app_ver;
			Utils.setPref(getApplicationContext(),
					"User_Agent", http_agent);
			Debug.e("onCreate","http.agent:"+Utils.getPref(getApplicationContext(),
					"User_Agent", ""));
		} catch (PackageManager.NameNotFoundException e) {
			Debug.PrintException(e);
		}

		initImageLoader();

		// A single Toast is kept so that each showToast call replaces the text of the current
		// toast instead of stacking new ones.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public void pauseAdd() {
		if (mAdView != null && isAdloaded)
			mAdView.pause();
	}

	/**
	 * Asks the media scanner to index one file so it appears in the gallery; the completion
	 * callback only logs the path and URI.
	 */
	public void refreshGallery(File filePathd_file) {
		try {

			MediaScannerConnection
					.scanFile(
							getApplicationContext(),
							new String[]{
									filePathd_file.getAbsolutePath()},
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(
										final String path, final Uri uri) {
									Debug.e(TAG,
											"Gallery Refreshed Successfully");
									try {
										if (uri != null) {
											Debug.e(
													TAG,
													"Gallery Refreshed uri:"
															+ uri);

										}
										if (path != null)
											Debug.e(TAG,
													"Gallery Refreshed path:"
															+ path);
									} catch (Exception e) {
										Debug.PrintException(e);
									}
								}

							});

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void refreshdeleteGallery(File filePathd_file) {
		try {

			MediaScannerConnection
					.scanFile(
							getApplicationContext(),
							new String[]{
									filePathd_file.getAbsolutePath()},
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(
										final String path, final Uri uri) {
									Debug.e(TAG,
											"Gallery Refreshed Successfully");
									try {
										if (path != null)
											Debug.e(TAG,
													"Gallery Refreshed path:"
															+ path);
										// A content URI is returned only when the scanner indexed
										// the file. That row is then deleted from the media store,
										// and a media-mounted broadcast is sent for the URI.
										if (uri != null) {
											Debug.e(
													TAG,
													"Gallery Refreshed uri:"
															+ uri);

											getApplicationContext()
													.getContentResolver()
													.delete(uri, null, null);
											getApplicationContext()
													.sendBroadcast(
															new Intent(
																	Intent.ACTION_MEDIA_MOUNTED,
																	uri));
										}
									} catch (Exception e) {
										Debug.PrintException(e);
									}
								}

							});

		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void resumeAdd() {
		if (mAdView != null && isAdloaded)
			mAdView.resume();
	}

	/**
	 * Clears and refills the same list object, so references already obtained from getImageData
	 * see the new contents. A null argument throws at addAll, outside the try block.
	 */
	public void setImageData(ArrayList<CategoryItem> data) {
		this.imageData.clear();
		this.imageData.addAll(data);
		try {
			// Lists of one element are not stored. For larger lists, one item picked through
			// Utils.random is serialised with Gson under APP_NOTIFY_DATA.
			if (data.size() > 1) {
				CategoryItem raw_collection = data.get(Utils.random(0,
						data.size() - 1));
				Gson gson = new Gson();
				String json = gson.toJson(raw_collection);
				Debug.e(TAG, "Category::" + json);
				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA", ""
						+ json);
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	/**
	 * Writes the same APP_NOTIFY_DATA key as setImageData, so whichever setter ran last decides
	 * the stored item.
	 */
	public void setImageData1(ArrayList<CategoryItem> data) {
		this.imageData1.clear();
		this.imageData1.addAll(data);
		try {
			if (data.size() > 1) {
				CategoryItem raw_collection = data.get(Utils.random(0,
						data.size() - 1));
				Gson gson = new Gson();
				String json = gson.toJson(raw_collection);
				Debug.e(TAG, "Category::" + json);
				Utils.setPref(getApplicationContext(), "APP_NOTIFY_DATA", ""
						+ json);
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	public void settotalImages(int _totalImages) {
		totalImages = _totalImages;

	}

	/**
	 * Posts to the activity's UI thread because Toast must be shown there; length is expected to
	 * be a Toast duration constant.
	 */
	public void showToast(Activity cont, final String message, final int length) {
		cont.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(message);
					toast.setDuration(length);
					toast.show();

				} catch (Exception ex) {
					Debug.PrintException(ex);
				}
			}
		});
	}

	public void showToast(Activity cont, final String message,
			final boolean ispresent) {

		cont.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_SHORT);
					}
					toast.setText(message);
					boolean istrue = false;
					// Messages over 40 characters get LENGTH_LONG. For example, 45 characters give
					// a long toast, while exactly 40 give a short one.
					if (message.length() > 40)
						istrue = true;

					toast.setDuration(istrue ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);
					// When ispresent is false, the text and duration are still updated but nothing
					// is shown.
					if (ispresent)
						toast.show();

				} catch (Exception ex) {
					Debug.PrintException(ex);
				}
			}
		});
	}

}
