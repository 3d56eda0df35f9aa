/*
 * Builds a horizontal row of text tabs, one per entry of the supplied menu data, and pairs each
 * tab with a WebFragment made from the same entry's action URL. setContents drives this. It
 * removes old tabs and clears the fragment list, then builds new tabs through the inherited
 * createMenuView, creates the fragments and selects tab 0. A tab click reads the index from the
 * view's tag, restyles the tabs, and reports the index to the inherited listener and to the
 * ItemClickListener. Tabs, fragments and menu entries stay aligned, so position i in each refers
 * to the same entry.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.qstyle.main.fragments.WebFragment;
import net.sytador.common.views.MainCategoryBar;

public class CategoryStoresBar extends MainCategoryBar implements View.OnClickListener
{
	private ArrayList<TextView> mStoreBarList = new ArrayList<TextView>();
	private ArrayList<WebFragment> mStoreWebList = new ArrayList<WebFragment>();
	private CategoryBar.ItemClickListener mListener;
	private TopMenuDataList.TopMenuData mStoreContents;
	/**
	 * Fixed to STORE by both constructors, so every click callback from this bar carries STORE.
	 */
	private CategoryBar.TabIndex tabIndex;
	private int categoryNum;
	private int mThemeColor;

	public CategoryStoresBar(Context context)
	{
		super(context);
		this.tabIndex = CategoryBar.TabIndex.STORE;
		this.categoryNum = 0;
		init();
	}

	public CategoryStoresBar(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.tabIndex = CategoryBar.TabIndex.STORE;
		this.categoryNum = 0;
		init();
	}

	@Override
	public void selectedSubIndex(int index)
	{
		// Runs first on every selection, including the automatic selection of tab 0 in
		// setContents, so the inherited listener also hears about programmatic changes.
		if (getListener() != null)
			getListener().onSelectedIndex(index);

	}

	@Override
	public void stopFragments()
	{
		// With no contents set the list is empty and nothing is paused.
		if (mStoreWebList.size() > 0)
		{
			for (WebFragment f : mStoreWebList)
			{
				f.onPause();
			}
		}
	}

	public void setItemClickListener(CategoryBar.ItemClickListener listener)
	{
		this.mListener = listener;
	}

	private void init()
	{
		// Read once here and handed to every WebFragment that createWebFragment builds later.
		mThemeColor = getResources().getColor(R.color.theme_store);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.qsq_bg_tap_n);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Precondition: mStoreContents and mStoreBarList hold at least size entries. setContents
	 * ensures this by building the tabs first. Each fragment is tagged with its tab's label, so a
	 * tab labelled "Sale" yields a fragment tagged "Sale".
	 */
	public void createWebFragment(int size)
	{
		for (int i = 0; i < size; i++)
		{
			final String url = mStoreContents.get(i).getAction();
			WebFragment webFragment = WebFragment.create(url);
			webFragment.setThemeColor(mThemeColor);
			webFragment.setCompareUrl(url);
			webFragment.setTag(mStoreBarList.get(i).getText().toString());
			mStoreWebList.add(webFragment);
		}
	}

	/**
	 * Only the tab at index gets bold text and the selected color, and every other tab gets normal
	 * text and the second color. An out-of-range index such as -1 styles all tabs as unselected
	 * but still notifies the listener.
	 */
	public void setButtonState(int index)
	{
		selectedSubIndex(index);

		if (mStoreBarList != null && mStoreBarList.size() > 0)
		{
			for (int i = 0; i < mStoreBarList.size(); i++)
			{
				if (index == i)
				{
					mStoreBarList.get(i).setBackgroundColor(Color.parseColor("#9b4bca"));
					mStoreBarList.get(i).setTypeface(null, Typeface.BOLD);
				} else
				{
					mStoreBarList.get(i).setBackgroundColor(Color.parseColor("#a856d7"));
					mStoreBarList.get(i).setTypeface(null, Typeface.NORMAL);
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// The tag must be a numeric String, so "2" selects the third tab. Any other tag type
		// throws ClassCastException, and non-numeric text throws NumberFormatException.
		String idx = (String) view.getTag();
		setButtonState(Integer.parseInt(idx));

		if (mListener != null)
		{
			mListener.onClick(tabIndex, Integer.parseInt(idx));
		}

	}

	public WebFragment getWebFragment(int index)
	{
		// Returns null before contents are set. After that, index must lie in 0..size-1 or
		// ArrayList.get throws.
		return (mStoreWebList != null && mStoreWebList.size() > 0) ? mStoreWebList.get(index) : null;
	}
	
	public void setContents(TopMenuDataList.TopMenuData storeContents)
	{
		this.mStoreContents = storeContents;

		// Null or empty contents leave the previous tabs and fragments in place, although the
		// stored reference is still replaced.
		if (mStoreContents != null && mStoreContents.size() > 0)
		{
			if (mStoreBarList != null && mStoreBarList.size() > 0)
			{
				for (int i = 0; i < mStoreBarList.size(); i++)
				{
					// The old views are detached from this layout before the list is cleared,
					// otherwise they would stay on screen beside the new tabs.
					removeView(mStoreBarList.get(i));
				}

				categoryNum = 0;
				mStoreBarList.clear();
			}

			if (mStoreWebList != null && mStoreWebList.size() > 0)
			{
				mStoreWebList.clear();
			}

			// Tabs come before fragments because createWebFragment reads each tab's label for the
			// fragment tag.
			mStoreBarList = createMenuView(mStoreContents.size(), mStoreContents, this);
			createWebFragment(mStoreContents.size());
			setButtonState(0);
		}

	}
	
	/**
	 * Returns an empty string when no contents are set. Otherwise it returns the entry's action
	 * URL, and position must be in range.
	 */
	public String getShareUrl(int position) {
		String url = "";
		if (mStoreContents != null && mStoreContents.size() > 0) {
			url = mStoreContents.get(position).getAction();
		}
		
		return url;
	}

}
