/*
 * Shows a list of search results as rows of two products side by side, row p taking list entries
 * 2p and 2p+1. onCreateViewHolder inflates the two-column layout and wraps it in a TalkItemHolder.
 * onBindViewHolder fills each column with image, sales count, selling price, discount flag, and
 * recommendation and talk counts. A tap on either image passes that item's link URL to
 * moveLinkPage, which a subclass supplies. addMoreItem appends to the same list that getItem
 * reads, so rows bound afterwards can reach the new entries.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QstyleUtils;

public abstract class TotalTalkItem implements TotalContents {

	/**
	 * Image loader taken from CommApplication when the item is created; both columns load through
	 * it.
	 */
	ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	private Context mContext;
	/**
	 * Held by reference, not copied, so addMoreItem appends to the caller's own list object.
	 */
	private List<SytadorSearchAPIResult> mDataList;

	public TotalTalkItem(Context context, List<SytadorSearchAPIResult> list) {
		mContext = context;
		mDataList = list;
	}

	public int getCount() {
		// Counts list entries, not two-column rows; 0 when no list was given.
		return mDataList != null ? mDataList.size() : 0;
	}
	
	private SytadorSearchAPIResult getItem(int position) {
		// Returns null when there is no list or the index is past the end, and the bind uses that
		// null to detect a missing right column. For example, with 5 results, row 2 asks for 4 and
		// 5, and 5 yields null.
		return mDataList != null && position < mDataList.size() ? mDataList.get(position) : null;
	}
	
	@Override
	public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_shopping_talk, viewGroup, false);
		
		TalkItemHolder holder = new TalkItemHolder(view);
		
		return holder;
	}

	@Override
	public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
		TalkItemHolder holder = (TalkItemHolder) viewHolder;
		// Each row consumes two list entries: row 3 maps to index 6 on the left and index 7 on the
		// right.
		int mPosition = position * 2;
		final SytadorSearchAPIResult itemLeft = getItem(mPosition);
		final SytadorSearchAPIResult itemRight = getItem(mPosition + 1);
		if(itemLeft != null) {
			// Placeholder shown while loading and when the URL is empty, cached in memory and on
			// disk, decoded as RGB_565, which uses two bytes per pixel instead of the four of
			// ARGB_8888. The right column reuses these options.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.qsquare_loading_bg)
					.showImageOnLoading(R.drawable.qsquare_loading_bg)
					.resetViewBeforeLoading(false).cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			String imgPathLeft = itemLeft.getM4SImageUrl();
			imageLoader.displayImage(imgPathLeft, holder.itemImage, displayImageOptions);

			int countLeft = itemLeft.getMonthContrCnt();
			// Items with fewer than 10 sales this month show the new-arrival label instead of a
			// count.
			if(countLeft >= 10) {
				// The "%,d" format adds the default locale's grouping separators: 12345 becomes
				// "12,345" in an English locale, followed by the sold-count string.
				holder.soldText.setText( String.format("%,d", countLeft) + mContext.getString(R.string.goods_sold_count) );
			} else {
				holder.soldText.setText(R.string.goods_new_arrival);
			}
			
			// Both prices are computed as normal goods. Only the selling price is displayed, but
			// both feed the discount rate below.
			double retailPrice = PriceUtils.calculateRetailPrice(mContext, itemLeft, PriceUtils.GoodsType.normal);
			double sellPrice = PriceUtils.calculateSellPrice(mContext, itemLeft, PriceUtils.GoodsType.normal);
			
			holder.priceText.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));
			
			int discountRateLeft = QstyleUtils.discountRateByNation(mContext, retailPrice, sellPrice);
			// The flag appears only for a rate of 10 or more. For example, 25 gives a bold "25",
			// then "% " and a line break, then "OFF" at the smaller size from
			// home_discount_flag_off_size, all on the bg_priceflag background.
			if (discountRateLeft >= 10) {
				SpannableString disRate = new SpannableString(Integer.toString(discountRateLeft));
				disRate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, disRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.discountText.setText(disRate);
				holder.discountText.append("% \n");
				
				SpannableString offSp = new SpannableString("OFF");
				offSp.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.discountText.append(offSp);
				holder.discountText.setBackgroundResource(R.drawable.bg_priceflag);
			} else {
				// Clears both text and background so that a holder last bound to a discounted item
				// does not keep its flag.
				holder.discountText.setText("");
				holder.discountText.setBackgroundResource(0);
			}
			
			holder.recommendCount.setText(String.format("%,d", itemLeft.getRecommendCnt()));
			holder.reviewCount.setText(String.format("%,d", itemLeft.getShoppingTalkCnt()));

			// The listener captures this row's left item. An empty or null link URL makes the tap
			// do nothing.
			holder.itemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String url = itemLeft.getLinkUrl();
					if (!TextUtils.isEmpty(url)) {
						moveLinkPage(url);
					}
				}
			});

			// INVISIBLE rather than GONE keeps the space of the missing right column in the
			// layout. All three right-side groups are hidden together.
			if(itemRight == null) {
				holder.rightRoot.setVisibility(View.INVISIBLE);
				holder.rightPriceRoot.setVisibility(View.INVISIBLE);
				holder.rightLikeRoot.setVisibility(View.INVISIBLE);
			} else {
				// Made visible again on every bind with a right item, because this holder may have
				// been hidden earlier for a row with an odd last entry.
				holder.rightRoot.setVisibility(View.VISIBLE);
				holder.rightPriceRoot.setVisibility(View.VISIBLE);
				holder.rightLikeRoot.setVisibility(View.VISIBLE);
				String imgPathRight = itemRight.getM4SImageUrl();
				imageLoader.displayImage(imgPathRight, holder.itemImage2, displayImageOptions);

				int countRight = itemRight.getMonthContrCnt();
				if(countRight >= 10) {
					holder.soldText2.setText(String.format("%,d", countRight) + mContext.getString(R.string.goods_sold_count));
				} else {
					holder.soldText2.setText(R.string.goods_new_arrival);
				}
				
				double rightRetailPrice = PriceUtils.calculateRetailPrice(mContext, itemRight, PriceUtils.GoodsType.normal);
				double rightSellPrice = PriceUtils.calculateSellPrice(mContext, itemRight, PriceUtils.GoodsType.normal);
				
				holder.priceText2.setText(PriceUtils.getCurrencyPrice(mContext, rightSellPrice));

				int discountRateRight = QstyleUtils.discountRateByNation(mContext, rightRetailPrice, rightSellPrice);
				// Same rule as the left column: a rate of 10 or more shows the two-line flag,
				// otherwise it is cleared.
				if (discountRateRight >= 10) {
					SpannableString disRate = new SpannableString(Integer.toString(discountRateRight));
					disRate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, disRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.discountText2.setText(disRate);
					holder.discountText2.append("% \n");
					
					SpannableString offSp = new SpannableString("OFF");
					offSp.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.discountText2.append(offSp);
					holder.discountText2.setBackgroundResource(R.drawable.bg_priceflag);
				} else {
					holder.discountText2.setText("");
					holder.discountText2.setBackgroundResource(0);
				}
				
				holder.recommendCount2.setText(String.format("%,d", itemRight.getRecommendCnt()));
				holder.reviewCount2.setText(String.format("%,d", itemRight.getShoppingTalkCnt()));
				
				holder.itemImage2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = itemRight.getLinkUrl();
						if (!TextUtils.isEmpty(url)) {
							moveLinkPage(url);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Receives only non-empty link URLs from the image click listeners. Subclasses decide how to
	 * open them.
	 */
	public abstract void moveLinkPage(String url);
	
	/**
	 * Ignores a null or empty list, and also does nothing when the item was built without a list,
	 * since there is nothing to append to.
	 */
	public void addMoreItem(List<SytadorSearchAPIResult> list) {
		if(list != null && list.size() > 0 && mDataList != null) {
			mDataList.addAll(list);
		}
	}

	/**
	 * Looks up every child view once per inflated row. Fields ending in 2 belong to the right
	 * column, and the three RelativeLayouts are the right-side groups that the bind shows or hides
	 * together.
	 */
	public class TalkItemHolder extends TotalContents.ViewHolder {
		
		ImageView itemImage;
		TextView discountText, soldText, priceText, reviewCount;
		TextView recommendCount;
		RelativeLayout rightRoot, rightPriceRoot, rightLikeRoot;
		ImageView itemImage2;
		TextView discountText2, soldText2, priceText2, reviewCount2;
		TextView recommendCount2;
		
		public TalkItemHolder(View itemView) {
			super(itemView);
			itemImage = (ImageView) itemView.findViewById(R.id.image_view);
			discountText = (TextView) itemView.findViewById(R.id.discount_flag);
			soldText = (TextView) itemView.findViewById(R.id.sold_text);
			priceText = (TextView) itemView.findViewById(R.id.price_text);
			reviewCount = (TextView) itemView.findViewById(R.id.review_count);
			recommendCount = (TextView) itemView.findViewById(R.id.recommend_text);
			rightRoot = (RelativeLayout) itemView.findViewById(R.id.right_image_root_layout);
			rightPriceRoot = (RelativeLayout) itemView.findViewById(R.id.right_price_root_layout);
			rightLikeRoot = (RelativeLayout) itemView.findViewById(R.id.right_like_root_layout);
			itemImage2 = (ImageView) itemView.findViewById(R.id.image_view2);
			discountText2 = (TextView) itemView.findViewById(R.id.discount_flag2);
			soldText2 = (TextView) itemView.findViewById(R.id.sold_text2);
			priceText2 = (TextView) itemView.findViewById(R.id.price_text2);
			reviewCount2 = (TextView) itemView.findViewById(R.id.review_count2);
			recommendCount2 = (TextView) itemView.findViewById(R.id.recommend_text2);
		}
		
    }
}
