/*
 * Shows a list of keywords as pages of six inside a MainSessionView that starts hidden.
 * setContents makes that child visible and hands it a KeywordPagerAdapter. For each page, the
 * adapter's instantiateItem inflates a six-cell layout and fills each cell from the keyword list.
 * Visibility is read from and hidden on the child rather than on this layout.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;

public class KeywordPagerView extends RelativeLayout {
	/**
	 * This is the only child. It starts GONE, setContents shows it, and hide makes it GONE again.
	 */
	private MainSessionView mMainSession;

	public KeywordPagerView(Context context) {
		super(context);

		init();
	}
	
	public KeywordPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	
	private void init() {
		mMainSession = new MainSessionView(getContext());
		mMainSession.setVisibility(GONE);
		addView(mMainSession);
	}
	
	public void setContents(int nameId, List<String> keywords) {
		mMainSession.setVisibility(VISIBLE);
		mMainSession.initMainSessionView(nameId, "",  new KeywordPagerAdapter(getContext(), keywords, 6));
		// This call must come after initMainSessionView, which sets its own title color from the
		// string id and would otherwise overwrite this one.
		mMainSession.setTitleColor("#ff878c");
		mMainSession.hideUnderLine();
		mMainSession.changeNaviPositionRight();
	}
	
	public class KeywordPagerAdapter extends ViewPagerAdapter<String> {
		
		public KeywordPagerAdapter(Context context, List<String> data, int showItemCount) {
			super(context, data, showItemCount);
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh layout is inflated for every page, so a cell hidden by setOneItem never has
			// to be shown again.
			View parentView = LayoutInflater.from(getContext()).inflate(R.layout.comm_item_category_words_six, null, false);
			
			TextView keyword1 = (TextView) parentView.findViewById(R.id.keyword1);
			TextView keyword2 = (TextView) parentView.findViewById(R.id.keyword2);
			TextView keyword3 = (TextView) parentView.findViewById(R.id.keyword3);
			TextView keyword4 = (TextView) parentView.findViewById(R.id.keyword4);
			TextView keyword5 = (TextView) parentView.findViewById(R.id.keyword5);
			TextView keyword6 = (TextView) parentView.findViewById(R.id.keyword6);
			
			int firstItemPosition = getFirstItemPosition(position);
			
			setOneItem(keyword1, firstItemPosition);
			setOneItem(keyword2, firstItemPosition + 1);
			setOneItem(keyword3, firstItemPosition + 2);
			setOneItem(keyword4, firstItemPosition + 3);
			setOneItem(keyword5, firstItemPosition + 4);
			// These are six consecutive positions from the page's first one, matching the 6 items
			// per page passed in setContents.
			setOneItem(keyword6, firstItemPosition + 5);
			
			container.addView(parentView);
			
			return parentView;
		}
		
		private void setOneItem(TextView textView, int position) {
			if(position < getOrgCount()) {
				textView.setText(getItem(position));
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space. For example, with 8
				// keywords and a first position of 6, keywords 6 and 7 fill two cells and the
				// other four cells are hidden.
				textView.setVisibility(View.INVISIBLE);
			}
			
			
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	

	/**
	 * 뷰의 VISIBILITY 속성을 리턴한다.
	 * 
	 * @return VISIBILITY
	 */
	@Override
	@ViewDebug.ExportedProperty(mapping = {
			@ViewDebug.IntToString(from = 0, to = "VISIBLE"),
			@ViewDebug.IntToString(from = 4, to = "INVISIBLE"),
			@ViewDebug.IntToString(from = 8, to = "GONE") })
	public int getVisibility() {
		// This reports the child's visibility, so after hide this view reads GONE even though its
		// own visibility is unchanged.
		return mMainSession.getVisibility();
	}
	
	public void hide() {
		mMainSession.setVisibility(GONE);
	}
}
