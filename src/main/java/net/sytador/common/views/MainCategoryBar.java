/*
 * An abstract horizontal bar of category labels; subclasses fill it through createMenuView and
 * drive it through selectedSubIndex and stopFragments. With more than four entries, the labels go
 * into a scrollable strip whose arrows appear and vanish with the scroll position. Otherwise, the
 * labels share the bar's width equally. A SubCategorySelectedListener is stored here for
 * subclasses to reach through getListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class MainCategoryBar extends LinearLayout{
	private SubCategorySelectedListener mListener;

	
	public MainCategoryBar(Context context) {
		super(context);

	}
	
	public MainCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setSubCategoryListener(SubCategorySelectedListener listener) {
		mListener = listener;
	}
	
	protected SubCategorySelectedListener getListener() {
		return mListener;
	}

	public interface SubCategorySelectedListener {
		public void onSelectedIndex(int index);
	}
	
	public abstract void selectedSubIndex(int index);
	
	public abstract void stopFragments();
	
	/**
	 * This reads contents.get(i) for each i below count, so contents must hold at least count
	 * items. A count of 0 takes the else branch, adds nothing and returns an empty list.
	 */
	public ArrayList<TextView> createMenuView(int count, TopMenuDataList.TopMenuData contents, OnClickListener listener) {
		ArrayList<TextView> returnData = new ArrayList<TextView>();

		if(count > 4) {
			View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_scroll_menu, this, false);
			final LinearLayout contentsLayout = (LinearLayout) mainView.findViewById(R.id.contentsLayout);
			final ImageView leftArrow = (ImageView) mainView.findViewById(R.id.leftArrow);
			final ImageView rightArrow = (ImageView) mainView.findViewById(R.id.rightArrow);
			
			// The strip starts at scroll offset 0, so there is nothing to the left yet.
			leftArrow.setVisibility(View.GONE);
			
			final HorScrollView scrollView = (HorScrollView) mainView.findViewById(R.id.scrollView);
			scrollView.setScrollListener(new HorScrollView.OnScrollListener() {
				@Override
				public void onScroll(int l, int t, int oldl, int oldt) {
					int dumyArea = 5;

					// endPos is the largest scroll offset. For example, an 800 px strip in a 360
					// px scroll view gives 440; an l below 5 hides the left arrow, and an l above
					// 435 hides the right one.
					int endPos = contentsLayout.getWidth() - scrollView.getWidth();

					if(l < dumyArea)
						leftArrow.setVisibility(View.GONE);
					else
						leftArrow.setVisibility(View.VISIBLE);

					if(l > endPos-dumyArea)
						rightArrow.setVisibility(View.GONE);
					else
						rightArrow.setVisibility(View.VISIBLE);
				}
			});

			leftArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollView.smoothScrollTo(0, 0);
				}
			});
			rightArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int endPos = contentsLayout.getWidth() - scrollView.getWidth();
					// This jumps to the same end offset that onScroll computes, read at click time
					// so the current widths are used.
					scrollView.smoothScrollTo(endPos, 0);
				}
			});

			addView(mainView);

			for (int i = 0; i < count; i++) {
				TextView text = new TextView(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(getContext(), 36));
				int margin = QstyleUtils.dipToPx(getContext(), 20);
				text.setLayoutParams(params);
				text.setPadding(QstyleUtils.dipToPx(getContext(), 7), 0, QstyleUtils.dipToPx(getContext(), 8), 0);
				text.setTextColor(Color.parseColor("#ffffff"));
				text.setTextSize(13);
				// This replaces the 7 and 8 padding set above with margin on both sides.
				text.setPadding(margin, 0, margin, 0);
				text.setGravity(Gravity.CENTER);
				text.setLines(1);
				
				// The label text is whatever the multi-language cache returns for the item's
				// sequence number and title.
				String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                        "Contents3", contents.get(i)
                                .getmSeqNo(), contents.get(i).getTitle());
                text.setText(multiLangName);
				text.setOnClickListener(listener);
				// The tag holds the index as a string, which lets the one shared click listener
				// tell the labels apart.
				text.setTag(Integer.toString(i));

				contentsLayout.addView(text);
				returnData.add(text);
			}
		}
		else {
			for (int i = 0; i < count; i++) {
				TextView text = new TextView(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(getContext(), 36));
				// Equal weights split the bar's width evenly among up to four labels.
				params.weight = 1;
				text.setLayoutParams(params);
				text.setPadding(QstyleUtils.dipToPx(getContext(), 7), 0, QstyleUtils.dipToPx(getContext(), 8), 0);
				text.setTextColor(Color.parseColor("#ffffff"));
				text.setTextSize(13);
				text.setGravity(Gravity.CENTER);
				text.setLines(1);
				
				String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                        "Contents3", contents.get(i)
                                .getmSeqNo(), contents.get(i).getTitle());
                text.setText(multiLangName);
				text.setOnClickListener(listener);
				text.setTag(Integer.toString(i));

				addView(text);
				returnData.add(text);
			}
		}
		

		return returnData;
	}
}
