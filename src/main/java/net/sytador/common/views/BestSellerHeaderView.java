/*
 * Shows the best seller category strip: a horizontal row of icon buttons loaded from downloaded
 * contents, edge gradients that follow scrolling, and a link to a BestSellerHeaderNameView for the
 * gender tabs. init inflates the layout and starts loadCategoryListForBestSellers. Once the
 * contents arrive, the icons are built on a background task and swapped into the row, with the
 * first one marked selected. A tap restyles the row, tells the name view whether the first
 * category was picked, and passes the category's group number and the stored gender to the
 * listener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerSideMenuDataList;
import net.sytador.common.qstyle.views.IconView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerHeaderView extends RelativeLayout {

    private CategoryChangedListner mListener;
    private BestSellerHeaderNameView mNameView;
    private HorizontalScrollView mCategoryScrollView;
    private LinearLayout mCategoryLayout;

    /**
     * This is the gender passed to the listener on category taps; only setCurrentGender changes
     * it.
     */
    private String mCurrentGender = "";
    private ImageView mGradationLeft;
    private ImageView mGradationRight;
    /**
     * Holds the version of the contents last rendered; it stays empty until a non-empty list has
     * been shown.
     */
    private String categoryVersion = "";

    public BestSellerHeaderView(Context context) {
        super(context);
        init();
    }

    public BestSellerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Forwards to the name view only if it is already set, so setNameView must be called first for
     * gender taps to reach this listener.
     */
    public void setCategoryChangedListener(CategoryChangedListner listener) {
        mListener = listener;

        if (mNameView != null) {
            mNameView.setCategoryChangedListener(listener);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_best_seller_header, this, true);

        mCategoryScrollView = (HorizontalScrollView) findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = (LinearLayout) findViewById(R.id.category_btn_layout);

        mGradationLeft = (ImageView) findViewById(R.id.gradation_left);
        mGradationRight = (ImageView) findViewById(R.id.gradation_right);

        mCategoryScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch rechecks the scroll offset to show or hide the edge gradients.
                int x = mCategoryScrollView.getScrollX();
                int totalWidth = mCategoryLayout.getWidth();
                int scrollViewWidth = mCategoryScrollView.getWidth();

                // The left gradient hides within 70 px of the start.
                if (x < 70) {
                    mGradationLeft.setVisibility(View.GONE);
                } else {
                    mGradationLeft.setVisibility(View.VISIBLE);
                }

                // The right gradient hides within 80 px of the end: with a 1000 px row in a 400 px
                // view the maximum offset is 600, so it hides once x passes 520.
                if (x > totalWidth - scrollViewWidth - 80) {
                    mGradationRight.setVisibility(View.GONE);
                } else {
                    mGradationRight.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;
            }
        });

        loadCategoryListForBestSellers();
    }

    //category list
    public void loadCategoryListForBestSellers() {
        try {
            String contentName = "ContentsBestSellerSideMenu2";

            // Asks for Contents.json of the named content, parsed into
            // ContentsBestSellerSideMenuDataList; the results come back through onContentsLoaded,
            // and an exception thrown by the call is only printed.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentName, "Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // A callback carrying the version already shown is ignored, so the row is
                    // rebuilt only when the contents change; with 3 shown, a callback with 3 does
                    // nothing and one with 4 rebuilds.
                    if (!loadedData.getContentsVersion().equals(categoryVersion)) {
                        ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
                        // A null or empty list neither rebuilds the row nor records the version,
                        // so a later callback with that same version can still fill the row.
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setCategoryIconList(parsingDataList, loadedData.getContentsDir());
                            categoryVersion = loadedData.getContentsVersion();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String localFilePath) {
        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<>();
                for (int i = 0; i < parsingDataList.size(); i++) {
                    iconList.add(getCategoryIcon(parsingDataList.get(i), localFilePath));
                }
                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // Runs on the main thread: the old icons are removed before the new set is added,
                // so the row never holds two versions.
                mCategoryLayout.removeAllViews();
                if (result != null && result.size() > 0) {
                    for (View icon : result)
                        mCategoryLayout.addView(icon);
                }
                // The first icon gets the selected look (line shown, selected text style and the
                // same background a tap sets), matching a tap on it.
                mCategoryLayout.getChildAt(0).setSelected(true);
                mCategoryLayout.getChildAt(0).findViewById(R.id.shopping_home_group_line).setVisibility(View.VISIBLE);
                ((TextView) mCategoryLayout.getChildAt(0).findViewById(R.id.shopping_home_group_title)).setTextAppearance(getContext(), R.style.bestseller_category_text_selected);
                mCategoryLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#f5f5f5"));
            }
        };

        iconTask.execute();
    }

    private View getCategoryIcon(ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData item, String localFilePath) {
        // Each icon is 65 dp wide with a 15 dp title row.
        int width = QstyleUtils.dipToPx(getContext(), 65);
        int textHeight = QstyleUtils.dipToPx(getContext(), 15);

        IconView categoryIcon = new IconView(getContext());
        if (item.IconImage3 != null)
            categoryIcon.setIconImage(localFilePath, item.IconImage3, item.IconImage3, item.IconImage3);

        // The tags hold the group number from item.Action, an empty gender and the localized
        // title; the click listener reads the group number tag.
        categoryIcon.setTag(R.id.best_seller_group_no_id, item.Action);
        categoryIcon.setTag(R.id.best_seller_group_gender_id, "");
        categoryIcon.setTag(R.id.best_seller_group_title, getMultiTitle("BestsellerMultiLang2", String.valueOf(item.SeqNo), item.Title));
        categoryIcon.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        categoryIcon.setRootPadding();
        categoryIcon.setOnClickListener(mCategoryClickListener);

        // The icon image is a centered square of category_btn_width, and the title is placed below
        // it through the shopping_home_group_icon id.
        LayoutParams rlImage = new LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));
        rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        categoryIcon.getmIcon().setLayoutParams(rlImage);

        LayoutParams p = new LayoutParams(width, textHeight);
        p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);

        categoryIcon.getmTitle().setLayoutParams(p);
        categoryIcon.setMultiTitle("BestsellerMultiLang2", String.valueOf(item.SeqNo), item.Title);
        categoryIcon.getmTitle().setMaxLines(1);
        categoryIcon.getmTitle().setTextAppearance(getContext(), R.style.bestseller_category_text_not_selected);
        categoryIcon.getmTitle().setPadding(0, QstyleUtils.dipToPx(getContext(), 0.5f), 0, 0);

        categoryIcon.getmSelectedLine().setVisibility(View.INVISIBLE);

        return categoryIcon;
    }

    /**
     * Looks up the text for this index in the named multi-language contents, handing orgTitle to
     * the cache helper along with the code.
     */
    public String getMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
    }

    // 카테고리 선택
    View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener fires before any restyling, with the tapped icon's group number and
            // mCurrentGender.
            if (mListener != null) {
                mListener.onChanged((String) v.getTag(R.id.best_seller_group_no_id), mCurrentGender);
            }

            int size = mCategoryLayout.getChildCount();

            try {
                // Passes whether the tapped icon is the first one, so the name view shows the
                // gender tabs only for that category.
                mNameView.setCurrentTabName(v, v == mCategoryLayout.getChildAt(0));

                // Every icon is reset to white, unselected and plain text first, and then the
                // tapped one is styled, which leaves exactly one selected icon.
                for (int i = 0; i < size; i++) {
                    IconView categoryIcon = (IconView) mCategoryLayout.getChildAt(i);
                    categoryIcon.setBackgroundColor(Color.WHITE);
                    categoryIcon.getmIcon().setSelected(false);
                    categoryIcon.getmSelectedLine().setVisibility(View.INVISIBLE);
                    categoryIcon.getmTitle().setTextAppearance(getContext(), R.style.bestseller_category_text_not_selected);
                }
                ((IconView) v).getmIcon().setSelected(true);
                ((IconView) v).getmSelectedLine().setVisibility(View.VISIBLE);
                ((IconView) v).getmTitle().setTextAppearance(getContext(), R.style.bestseller_category_text_selected);
                v.setBackgroundColor(Color.parseColor("#f5f5f5"));
            } catch (Exception e) {
                // Exceptions here are only printed; the listener has already run by this point.
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the group number and gender on every category tap from this view and every gender
     * tap from the name view.
     */
    public interface CategoryChangedListner {
        public void onChanged(String groupNo, String gender);
    }

    public void setNameView(BestSellerHeaderNameView view) {
        mNameView = view;
    }

    /**
     * Stored for later category taps and pushed to the name view if one is set.
     */
    public void setCurrentGender(String currentGender) {
        mCurrentGender = currentGender;
        if (mNameView != null) {
            mNameView.setCurrentGender(currentGender);
        }
    }
}
