/*
 * Hosts a top category bar and three sub-category bars (market, curation, stores) in one root
 * layout, and flips between them with an animation when a tab is chosen. currentIndex remembers
 * the chosen tab, and currentSubIndex holds the last sub-item any sub bar reported through a
 * shared listener. Tab and sub-index pairs are routed to the matching sub bar to set its button
 * state, fetch a share URL or get a fragment to start. HOME matches no sub bar, so those calls
 * change nothing for it, and getFragment returns null.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.side.SideView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.CategoryCurationBar;
import net.sytador.common.qstyle.views.CategoryMarketBar;
import net.sytador.common.qstyle.views.CategoryStoresBar;
import net.sytador.common.utils.FlipAnimation;
import net.sytador.common.views.MainCategoryBar;

public class CategoryHeaderView extends MainCategoryBar {

	private CategoryBar mCategoryBar;
	private RelativeLayout rootLayout;
	private CategoryMarketBar mMarketCategory;
	private CategoryCurationBar mCurationCategory;
	private CategoryStoresBar mStoreCategory;
	private SideView sideMenuView;
	private LinearLayout mCurrentCategory;
	private FlipAnimation flipAnimation = null;
	private String shareUrl = "";
	/**
	 * Starts at HOME, matching the button state that init sets.
	 */
	private CategoryBar.TabIndex currentIndex = CategoryBar.TabIndex.HOME;
	/**
	 * Last sub-item reported by any of the three sub bars, not only by the one on screen.
	 */
	private int currentSubIndex;

	public CategoryHeaderView(Context context) {
		super(context);
		init();
	}

	public CategoryHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void selectedSubIndex(int currentSubIndex) {
	}

	@Override
	public void stopFragments() {
		// Stops the fragments of all three sub bars, whichever one is showing.
		mMarketCategory.stopFragments();
		mCurationCategory.stopFragments();
		mStoreCategory.stopFragments();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_main_header, this, true);
		mCategoryBar = (CategoryBar) findViewById(R.id.category_bar);
		rootLayout = (RelativeLayout) findViewById(R.id.category_root);
		mMarketCategory = (CategoryMarketBar) findViewById(R.id.market_layout);
		mCurationCategory = (CategoryCurationBar) findViewById(R.id.curation_layout);
		mStoreCategory = (CategoryStoresBar) findViewById(R.id.store_layout);

		// The shared listener is already assigned at this point, because field initializers run
		// right after the superclass constructor and before init.
		mMarketCategory.setSubCategoryListener(mSubCategorySelectedListener);
		mCurationCategory.setSubCategoryListener(mSubCategorySelectedListener);
		mStoreCategory.setSubCategoryListener(mSubCategorySelectedListener);

		// setLayerType exists from API 11, so older devices skip this call. On newer ones the root
		// renders into a software layer.
		if (Build.VERSION.SDK_INT >= 11) {
			rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mCategoryBar.setButtonState(CategoryBar.TabIndex.HOME);
	}

	private SubCategorySelectedListener mSubCategorySelectedListener = new SubCategorySelectedListener() {
		@Override
		public void onSelectedIndex(int currentSubIndex) {
			CategoryHeaderView.this.currentSubIndex = currentSubIndex;
		}
	};

	public void setCategory(final CategoryBar.TabIndex c) {
		currentIndex = c;
		
		// Before the first tab change the top bar is on screen, so the first flip starts from it.
		if (mCurrentCategory == null) {
			mCurrentCategory = mCategoryBar;
		}

		// Tab buttons stay disabled for 500 ms while the flip begins, which blocks repeated taps.
		// The re-enable runs on the calling thread's looper.
		mCategoryBar.setButtonsEnable(false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCategoryBar.setButtonsEnable(true);
			}
		}, 500);

		mCategoryBar.selectButton(c);

		// Each sub-bar branch resets that bar's selection to its first item, flips from the bar on
		// screen to it, and records it as the current bar.
		if (c == CategoryBar.TabIndex.MARKET) {
			mMarketCategory.setButtonState(0);
			flipAnimation = new FlipAnimation(mCurrentCategory, mMarketCategory);
			mCurrentCategory = mMarketCategory;
			rootLayout.startAnimation(flipAnimation);
		} else if (c == CategoryBar.TabIndex.CURATION) {
			mCurationCategory.setButtonState(0);
			flipAnimation = new FlipAnimation(mCurrentCategory, mCurationCategory);
			mCurrentCategory = mCurationCategory;
			rootLayout.startAnimation(flipAnimation);
		} else if (c == CategoryBar.TabIndex.STORE) {
			mStoreCategory.setButtonState(0);
			flipAnimation = new FlipAnimation(mCurrentCategory, mStoreCategory);
			mCurrentCategory = mStoreCategory;
			rootLayout.startAnimation(flipAnimation);
		} else if (c == CategoryBar.TabIndex.HOME) {
			mStoreCategory.setButtonState(0);
			flipAnimation = new FlipAnimation(mCurrentCategory, mCategoryBar);
			mCurrentCategory = mCategoryBar;
			rootLayout.startAnimation(flipAnimation);
		}
	}

	public void setMenuClickListener(CategoryBar.ItemClickListener mClickListener) {
		mCategoryBar.setItemClickListener(mClickListener);
		mMarketCategory.setItemClickListener(mClickListener);
		mCurationCategory.setItemClickListener(mClickListener);
		mStoreCategory.setItemClickListener(mClickListener);
	}

	public void setShareUrl(CategoryBar.TabIndex currentIndex, int subIndex) {
		// For HOME, or any other tab, the previous share URL is kept.
		if (currentIndex == CategoryBar.TabIndex.MARKET) {
			shareUrl = mMarketCategory.getShareUrl(subIndex);
		} else if (currentIndex == CategoryBar.TabIndex.CURATION) {
			shareUrl = mCurationCategory.getShareUrl(subIndex);
		} else if (currentIndex == CategoryBar.TabIndex.STORE) {
			shareUrl = mStoreCategory.getShareUrl(subIndex);
		}
	}

	public void setSubButtonState(CategoryBar.TabIndex currentIndex, int subIndex) {
		if (currentIndex == CategoryBar.TabIndex.MARKET) {
			mMarketCategory.setButtonState(subIndex);
		} else if (currentIndex == CategoryBar.TabIndex.CURATION) {
			mCurationCategory.setButtonState(subIndex);
		} else if (currentIndex == CategoryBar.TabIndex.STORE) {
			mStoreCategory.setButtonState(subIndex);
		}
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public int getCurrentSubIndex() {
		return currentSubIndex;
	}

	public void setContents(TopMenuDataList contents) {
		setMenuContents(contents);
	}

	public void setSideMenuView(SideView menuView) {
		sideMenuView = menuView;
	}

	public MenuFragment getFragment(CategoryBar.TabIndex currentIndex, int subCategoryIndex) {
		// Every sub bar's fragments are stopped before the chosen one is started, even when no
		// fragment is found.
		stopFragments();

		MenuFragment fragment = null;

		// Market and stores return web fragments, and curation uses its own getFragment. HOME
		// yields null.
		if (currentIndex == CategoryBar.TabIndex.MARKET) {
			fragment = mMarketCategory.getWebFragment(subCategoryIndex);
		} else if (currentIndex == CategoryBar.TabIndex.CURATION) {
			fragment = mCurationCategory.getFragment(subCategoryIndex);
		} else if (currentIndex == CategoryBar.TabIndex.STORE) {
			fragment = mStoreCategory.getWebFragment(subCategoryIndex);
		}

		if (fragment != null) {
			fragment.start();
		}

		return fragment;
	}

	private void setMenuContents(TopMenuDataList topMenuContents) {
		// Null or empty contents leave all bars and the side menu untouched.
		if (topMenuContents == null || topMenuContents.size() <= 0) {
			return;
		}
		// Entries are taken by position: 0 goes to market, 1 to curation and 2 to stores. A
		// two-entry list, for example, fills market and curation and leaves stores as it was.
		mMarketCategory.setContents(topMenuContents.get(0));
		if (topMenuContents.size() > 1) {
			mCurationCategory.setContents(topMenuContents.get(1));
		}
		if (topMenuContents.size() > 2) {
			mStoreCategory.setContents(topMenuContents.get(2));
		}

		mCategoryBar.setContents(topMenuContents);

		// The side menu gets contents only if setSideMenuView was called before setContents.
		if (sideMenuView != null)
			sideMenuView.setContents(topMenuContents);
	}

	public CategoryBar.TabIndex getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Completion callback that BannerView uses to report that its banner layout is done.
	 */
	public interface OnCompleteListener {
		public void onComplete();
	}

}
