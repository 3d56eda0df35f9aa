/*
 * Shows a paged, looping banner strip with a page indicator and opens a banner's link in a web
 * screen when it is tapped. Each time bindData gets banners, it builds a fresh BannerAdapter over
 * the list. The adapter reads the outer banner list, loads each page's image and resizes the pager
 * on the first completed load. An optional completion listener is told when the first page's image
 * has loaded. For an empty list, it is told one second after the pager is collapsed to zero
 * height.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.data.TopBanner;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class BannerView extends FrameLayout implements DataBindable<ArrayList<TopBanner>> {
	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

	private LoopViewPager mPager;
	private GalleryNavigator mBannerNavi;
	private BannerAdapter mPagerAdapter;

	// Home Banner Size & Images & Listener
	private CategoryHeaderView.OnCompleteListener mViewHeightListener;

	private ArrayList<TopBanner> mBannerDataList;

	public BannerView(Context context) {
		super(context);
		init();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.main_view_topbanner, this, true);

		mPager = (LoopViewPager) findViewById(R.id.home_banner_gallery);

		mBannerNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);
	}

	@Override
	public void bindData(ArrayList<TopBanner> bannerData) {
		// Null and empty lists both take the collapse branch below, which does nothing when no
		// completion listener is set.
		if (bannerData != null && bannerData.size() > 0) {
			this.mBannerDataList = bannerData;

			mPagerAdapter = new BannerAdapter();
			mPager.setAdapter(mPagerAdapter);
			// A single banner hides the page indicator, so it only shows with two or more pages.
			if (bannerData.size() > 1) {
				mBannerNavi.setVisibility(View.VISIBLE);
				mPager.setPageNavigation(mBannerNavi);
			} else {
				mBannerNavi.setVisibility(View.GONE);
			}
		} else {
			if (mViewHeightListener != null) {
				// Zero height hides the strip. After a 1000 ms delay on the calling thread's
				// looper, the pager is laid out again and the listener is notified.
				ViewGroup.LayoutParams lp = mPager.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = 0;
				mPager.setLayoutParams(lp);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPager.requestLayout();
						mViewHeightListener.onComplete();
					}
				}, 1000);
			}
		}
	}

	private void displayImage(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(url, view, options, listener);
	}


	/**
	 * 웹화면으로 이동.
	 */
	protected void startWebActivity(Context context, String uri) {
		Intent webIntent = new Intent(context, StyleWebActivity.class);
		// NEW_TASK lets the activity start from a context that is not an Activity, such as the
		// application context.
		webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		webIntent.putExtra("url", uri);
		context.startActivity(webIntent);
	}


	/**
	 * 배너 레이아웃 완료 시 호출될 리스너를 설정.
	 */
	public void setOnCompleteListener(CategoryHeaderView.OnCompleteListener listener) {
		mViewHeightListener = listener;
	}


	/**
	 * 배너용 뷰페이저 어댑터 sub 클래스.
	 */
	private class BannerAdapter extends PagerAdapter {

		/**
		 * Holds the pages currently instantiated, keyed by adapter position. destroyItem drops
		 * entries, so notifyDataSetChanged rebinds only live pages.
		 */
		SparseArray<AutoResizableImageView> views = new SparseArray<AutoResizableImageView>();
		/**
		 * Set after the first successful image load, so the pager's height is switched to
		 * WRAP_CONTENT only once per adapter.
		 */
		private boolean isSettedImageHeight = false;

		@Override
		public int getCount() {
			return mBannerDataList == null ? 0 : mBannerDataList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			views.remove(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// The base call does not recreate live pages, because getItemPosition keeps its
			// default. Each page is rebound here to pick up the current banner at its position.
			for (int i = 0; i < views.size(); i++) {
				int key = views.keyAt(i);
				AutoResizableImageView view = views.get(key);
				setView(view, key);
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		/**
		 * Loads the banner image for position into the page and sets its click target.
		 * mBannerDataList must hold an entry at position, or get throws IndexOutOfBoundsException.
		 */
		private void setView(final AutoResizableImageView viewPageIamge, final int position) {
			DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.qsquare_all_list_bnr_default)
					.showImageOnLoading(R.drawable.qsquare_bg_top_banner)
					.resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			String bannerImgPath = mBannerDataList.get(position).getImageSrc();

			// An empty image path skips loading entirely, so the page keeps its inflated content,
			// but the click listener below is still attached.
			if (!TextUtils.isEmpty(bannerImgPath)) {
				displayImage(bannerImgPath, viewPageIamge, displayImageOptionsForBanner, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The first completed load on any page switches the pager to wrap its
						// content, replacing a zero height set by an earlier collapse.
						if (!isSettedImageHeight) {
							ViewGroup.LayoutParams lp = mPager.getLayoutParams();
							lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
							lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							mPager.requestLayout();

							isSettedImageHeight = true;
						}

						// Only page 0 reports completion, and it does so on every completed load
						// of that page, so the listener can be called more than once.
						if (mViewHeightListener != null && position == 0) {
							viewPageIamge.setImageBitmap(loadedImage);
							mViewHeightListener.onComplete();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}

			viewPageIamge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String bannerLinkUrl = mBannerDataList.get(position).getContentsUrl();
					startWebActivity(getContext(), bannerLinkUrl);
				}
			});
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AutoResizableImageView viewPageIamge = (AutoResizableImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.main_item_event_banner, null);
			// The finally block registers and attaches the page even if setView throws, though the
			// exception still reaches the pager.
			try {
				setView(viewPageIamge, position);

			} finally {
				views.put(position, viewPageIamge);
				container.addView(viewPageIamge);
			}
			return viewPageIamge;
		}
	}
}
