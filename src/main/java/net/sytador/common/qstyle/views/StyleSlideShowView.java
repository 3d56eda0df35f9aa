/*
 * Shows a horizontal pager of slide items, each page a row with a title, pen name, round profile
 * image, banner image and optional link, plus arrow buttons and a "current / total" counter.
 * setData is the entry point: it stores the item list that both the adapter and the counter read,
 * installs a fresh adapter and sets the counter to page one. Later page changes, from swipes or
 * the arrows, reach displayPageState through the page-change listener. Taps on a row, its see-more
 * button or its title area open StyleWebActivity with the item's URL.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class StyleSlideShowView extends RelativeLayout {

	private LoopViewPager mViewPager;
	private ImageView mLeftbutton;
	private ImageView mRightButton;
	private TextView mStateText;
	/**
	 * Set only by setData, so the adapter and the counter both read whatever list was last passed
	 * in.
	 */
	private ArrayList<QstyleAllDataList.QSlideShowItem> itemList;

	public StyleSlideShowView(Context context) {
		super(context);

		init();
	}

	public StyleSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_qstyle_slide, this, true);

		mViewPager = (LoopViewPager) findViewById(R.id.viewPager);

		mLeftbutton = (ImageView) findViewById(R.id.leftButton);
		mRightButton = (ImageView) findViewById(R.id.rightButton);

		mStateText = (TextView) findViewById(R.id.stateText);

		mRightButton.setOnClickListener(handleListener);
		mLeftbutton.setOnClickListener(handleListener);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager reports a zero-based position and the counter is one-based: selecting
				// position 2 of 5 items shows "3 / 5".
				displayPageState("" + (position + 1));
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }
		});
	}

	private View.OnClickListener handleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both arrows move exactly one page from the current item with smooth scrolling turned
			// off, so the page jumps instead of sliding.
			int currentItem = mViewPager.getCurrentItem();
			if (v == mRightButton)
				mViewPager.setCurrentItem(currentItem + 1,  false);
			else if (v == mLeftbutton)
				mViewPager.setCurrentItem(currentItem - 1,  false);
		}
	};

	private void displayPageState(String cuPage) {
		// Only the current-page digits are bold: for cuPage "12" and 20 items the text is "12 /
		// 20" and the span covers characters 0 to 2, leaving " / 20" plain.
		SpannableStringBuilder sp = new SpannableStringBuilder(cuPage + " / " + itemList.size());
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0, cuPage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mStateText.setText(sp);
	}

	public void setData(QstyleAllDataList.QstyleData data) {
		// A null data object or a null slide list hides the whole view and leaves itemList and the
		// adapter as they were; an empty list is stored but also hides the view.
		if (data == null || data.getSlideItems() == null) {
			setVisibility(GONE);
			return;
		}

		itemList = data.getSlideItems();
		if (itemList.size() > 0) {
			setVisibility(VISIBLE);
			// A new adapter is created on every call instead of updating the old one, and the
			// counter is set to "1" directly rather than waiting for a page-change callback.
			mViewPager.setAdapter(new StyleSlideAdapter(getContext(), itemList));
			displayPageState("1");
		} else {
			setVisibility(GONE);
		}
	}

	private class StyleSlideAdapter extends ViewPagerAdapter<QstyleAllDataList.QSlideShowItem> {

		public StyleSlideAdapter(Context context, List<QstyleAllDataList.QSlideShowItem> objects) {
			super(context, objects);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reads from the outer itemList, not from the list handed to the constructor; setData
			// passes that same list, so indices match as long as itemList is replaced only
			// together with a new adapter.
			QstyleAllDataList.QSlideShowItem item = itemList.get(position);

			StyleSlideRowView row = new StyleSlideRowView(getContext());
			row.setTitleText(item.getTitle());
			row.setSubTitleText(item.getPenName());
			row.setProfileImg(item.getPenImage(), item.getProfileUrl());
			row.setContentsImg(item.getContentsImage());
			row.setConnectUrl(item.getConnectUrl());

			container.addView(row);
			return row;
		}
	}

	private class StyleSlideRowView extends RelativeLayout {

		private ImageView profileImg;
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView contentView;
		private Button mSeeMore;
		private RelativeLayout mTitleLayout;

		public StyleSlideRowView(Context context) {
			super(context);

			init();
		}

		private void init() {
			LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_qstyle_slide, this, true);

			profileImg = (ImageView) findViewById(R.id.profileImg);
			titleTextView = (TextView) findViewById(R.id.titleText);
			subTitleTextView = (TextView) findViewById(R.id.subTitleText);
			contentView = (ImageView) findViewById(R.id.contentsImg);
			mSeeMore = (Button) findViewById(R.id.btnSeeMore);
			mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		}

		private void setConnectUrl(final String path) {
			// Without a URL the see-more button is hidden and no click listener is put on the row,
			// so tapping the row does nothing.
			if (TextUtils.isEmpty(path)) {
				mSeeMore.setVisibility(View.GONE);
				return;
			}

			// A new row is built for each page, so no listener from an earlier item carries over;
			// the row and the see-more button get separate listeners that open the same URL.
			mSeeMore.setVisibility(View.VISIBLE);
			// 연결 Url로 이동.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWebViewActivity(path);
				}
			});

			mSeeMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWebViewActivity(path);
				}
			});
		}

		private void setProfileImg(String path, final String url) {
			// 프로파일 열기
			if (!TextUtils.isEmpty(url)) {
				// The title area becomes tappable only when a profile URL exists.
				mTitleLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startWebViewActivity(url);
					}
				});
			}

			// loadImage fetches the bitmap without binding it to profileImg, so a failed or
			// cancelled load leaves the layout's image. On success the bitmap is wrapped in a
			// RoundedDrawable with a 36 dp corner radius converted to pixels and no margin.
			CommApplication.getUniversalImageLoader().loadImage(path, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Drawable dr = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(getContext(), 36.0f), 0);
						profileImg.setImageDrawable(dr);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

		private void setTitleText(String text) {
			titleTextView.setText(text);
		}

		private void setSubTitleText(String text) {
			subTitleTextView.setText(text);
		}

		private void setContentsImg(String path) {
			// Contents Image
			DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)    // 이미지 없을때 처리
					.showImageOnLoading(R.drawable.qsquare_bnr_default640x297)    // 로딩중 처리
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)    // 보통 1픽셀에 2Byte
					.build();

			// A null or empty path shows the default banner through showImageForEmptyUri, the same
			// drawable is shown while a real image loads, and loaded bitmaps are cached in memory
			// and on disk.
			CommApplication.getUniversalImageLoader().displayImage(path, contentView, displayImageOptionsForBanner);
		}
	}

	/**
	 * Empty or null URLs are ignored; otherwise StyleWebActivity is started from the view's own
	 * context with the URL under the "url" extra.
	 */
	private void startWebViewActivity(String openUrl) {
		if (!TextUtils.isEmpty(openUrl)) {
			Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
			webIntent.putExtra("url", openUrl);
			getContext().startActivity(webIntent);
		}
	}
}
