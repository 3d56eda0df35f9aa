/*
 * Binds one theme entry to a card showing its title, pen name, banner, round profile icon, a line
 * of bold visit and like counts, and optional bazaar and forum badges. bindData must run before
 * the card is tapped, because it stores the entry in itemData and installs the click listener that
 * routes the tap. Direct and shopping-talk entries with a direct URL go to the subclass through
 * the abstract nextPage. Other taps serialize itemData with Gson and start StyleThemeActivity for
 * a result.
 */
package net.sytador.common.qstyle.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.qstyle.activitys.StyleThemeActivity;
import net.sytador.common.qstyle.main.data.QstyleData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;

public abstract class ThemeItemView extends FrameLayout {
	/**
	 * Fetched once when the view is built and used for both the banner and the profile icon.
	 */
	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

	private TextView mThemeTitleTextView;
	private TextView mThemeSubTitleTextView;
	private ImageView mBannerImageView;
	private ImageView mProfileImageView;
	private ImageView mImgBazaar;
	private ImageView mImgLiveSquare;
	private QstyleData itemData;
	private TextView mTextPenName;
	private LinearLayout bottomLayout;

	public ThemeItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.curation_theme_item_view, this, true);

		mThemeTitleTextView = (TextView) findViewById(R.id.titleText);
		mThemeSubTitleTextView = (TextView) findViewById(R.id.subTitleText);
		mBannerImageView = (ImageView) findViewById(R.id.all_list_banner);
		mProfileImageView = (ImageView) findViewById(R.id.icon);
		mImgLiveSquare = (ImageView) findViewById(R.id.liveForum);
		mImgBazaar = (ImageView) findViewById(R.id.bazaar);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		mTextPenName = (TextView) findViewById(R.id.name_text);
	}

	public void bindData(QstyleData item) {
		itemData = item;
		setTitle(item.getTitle());
		setPenName(item.getPenName());

		String bannerUrl;
		// The second banner URL wins when present; otherwise the first one is used even if it is
		// also empty, and setBannerImage then shows the default banner.
		if (!TextUtils.isEmpty(item.getImageBanner2()))
			bannerUrl = item.getImageBanner2();
		else
			bannerUrl = item.getImageBanner1();
		setBannerImage(bannerUrl);

		// Counts are wrapped in <b> before being put into the string resources, and the result is
		// rendered by Html.fromHtml. The six &nbsp; keep the gap, because plain spaces would
		// collapse in HTML.
		String visitCnt = "<b>" + itemData.getTotalPageView() + "</b>";
		String likeCnt = "<b>" + itemData.getLikeCount() + "</b>";

		String emptySpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		// Each string resource is a format whose placeholder takes a string: with 1200 views and
		// 35 likes the parts receive "<b>1200</b>" and "<b>35</b>". The raw counts are inserted
		// without getDisplaycount grouping.
		String subTitle =
				String.format(getContext().getString(R.string.theme_sub_visit), visitCnt)
						+ emptySpace
						+ String.format(getContext().getString(R.string.theme_sub_like), likeCnt);

		mThemeSubTitleTextView.setText(Html.fromHtml(subTitle));

		DisplayImageOptions iconOptions =
				new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageOnLoading(R.drawable.img_thm_profile50)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

		String profileImg = item.getProfileImg();
		if (!TextUtils.isEmpty(profileImg)) {
			// The start, failure and cancel callbacks all reset the icon to img_thm_profile50, so
			// only a successful load replaces the placeholder. On success the bitmap is rounded
			// with a 36 dp corner radius and the image URI is stored as the view's tag.
			imageLoader.displayImage(profileImg, mProfileImageView, iconOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mProfileImageView.setImageResource(R.drawable.img_thm_profile50);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mProfileImageView.setImageResource(R.drawable.img_thm_profile50);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Drawable dr = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(getContext(), 36.0f), 0);
						mProfileImageView.setImageDrawable(dr);
					}
					mProfileImageView.setTag(imageUri);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mProfileImageView.setImageResource(R.drawable.img_thm_profile50);
				}
			});

		} else {
			// Cancels a load still pending for the previous item, which would replace the placeholder.
			imageLoader.cancelDisplayTask(mProfileImageView);
			mProfileImageView.setImageResource(R.drawable.img_thm_profile50);
		}

		// The bottom row is hidden only when neither badge applies; otherwise each badge is set on
		// its own, so no badge state from an earlier bindData call on this card survives.
		if (!item.isBazaarDisplay() && !item.isForumDisplay()) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);

			mImgBazaar.setVisibility(item.isBazaarDisplay() ? View.VISIBLE : View.GONE);
			mImgLiveSquare.setVisibility(item.isForumDisplay() ? View.VISIBLE : View.GONE);
		}

		// Each bind replaces the previous listener. The product number passed here is the empty
		// string, so StyleThemeActivity receives "" as gd_no.
		setOnClickListener(new ClickListener("", item));
	}

	private void setPenName(String penName) {
		mTextPenName.setText(penName);
	}

	public void setTitle(String mainTitle) {
		mThemeTitleTextView.setText(mainTitle);
	}

	public void setBannerImage(String url) {
		DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)    // 이미지 없을때 처리
				.showImageOnLoading(R.drawable.qsquare_bnr_default640x297)    // 로딩중 처리
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)    // 보통 1픽셀에 2Byte
				.build();

		// An empty URL is passed on as null, so the loader shows the empty-URI default banner
		// instead of keeping the previous entry's banner.
		if (!TextUtils.isEmpty(url))
			imageLoader.displayImage(url, mBannerImageView, displayImageOptionsForBanner);
		else
			imageLoader.displayImage(null, mBannerImageView, displayImageOptionsForBanner);
	}

	private class ClickListener implements OnClickListener {
		private String productNum;
		private QstyleData item;

		public ClickListener(String gdNm, QstyleData data) {
			productNum = gdNm;
			item = data;
		}

		public void onClick(View v) {

			// Only the "direct" and "shoppingtalk" types with a non-empty direct URL leave through
			// nextPage. Every other case opens the style home, and the other style types first
			// push their sid when one is set.
			if (item.getStyleType().equals("direct") || item.getStyleType().equals("shoppingtalk")) {
				if (!TextUtils.isEmpty(item.getDirectUrl())) {
					nextPage(item.getDirectUrl());
					return;
				}

				goStyleHomeActivity(productNum);
			} else {
				if (!TextUtils.isEmpty(item.getSid()))
					CommWebviewHoler.pushTodaysSpecialItemToWeb(getContext(), item.getSid());

				goStyleHomeActivity(productNum);
			}
		}
	}

	public abstract void nextPage(String url);
	/**
	 * Serializes the entry last given to bindData, the same object the listener holds, and sends
	 * it as JSON with the product number and the theme color as an int. The context must be an
	 * Activity or the cast throws; the result returns under request code 10.
	 */
	private void goStyleHomeActivity(String productNum) {
		Gson gson = new Gson();
		String jsonData = gson.toJson(itemData);

		Intent intent = new Intent(getContext(), StyleThemeActivity.class);
		intent.putExtra("jsonData", jsonData);
		intent.putExtra("gd_no", productNum);
		intent.putExtra("color", getResources().getColor(R.color.theme_curation));

		((Activity) getContext()).startActivityForResult(intent, 10);
	}

	/**
	 * Any value that fails to parse, including null, blank, non-numeric or beyond int range,
	 * becomes 0. The result uses the default locale's grouping, so "12345" gives "12,345" and
	 * "abc" gives "0".
	 */
	protected String getDisplaycount(String value) {
		int count = 0;
		try {
			count = Integer.parseInt(value);
		} catch (Exception e) { }

		String result = String.format("%,d", count);

		return result;
	}
}
