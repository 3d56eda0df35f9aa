/*
 * Filter bar with two dropdown boxes, category on the left and sort on the right. Setting a type
 * code fills a box's option list and shows its first entry. Tapping a box builds a new popup as
 * wide as the box and shows it over the box, listing the options and darkening the one whose label
 * matches the box text. Picking an option writes its label into the box, dismisses both popups and
 * passes the option's key to the listener. The two popup fields are shared, so each popup can
 * close the other.
 */
package net.sytador.common.qstyle.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class SearchFilterView extends FrameLayout {

    /**
     * Type codes for setCategoryFilterData; any value other than A, not only B, gets the second
     * list.
     */
    public static final int CATEGORY_FILTER_TYPE_A = 0;
    public static final int CATEGORY_FILTER_TYPE_B = 1;

    /**
     * Type codes for setSortFilterData; A and C select their own lists, and every other value, B
     * included, gets the two-entry P/N list.
     */
    public static final int SORT_FILTER_TYPE_A = 0;
    public static final int SORT_FILTER_TYPE_B = 1;
    public static final int SORT_FILTER_TYPE_C = 2;

    private RelativeLayout mCategoryFilterView;
    private RelativeLayout mSortFilterView;

    private TextView mCategoryFilterTextView;
    private TextView mSortFilterTextView;

    /**
     * Each is null until its box is first tapped and is replaced by a new popup on every tap;
     * selection and header handlers use both fields to dismiss the other popup.
     */
    private FilterListPopup mCategoryPopup;
    private FilterListPopup mSortPopup;

    /**
     * Null until the matching set call; a popup opened before that gets a null list, which
     * ListAdapter reports as zero rows.
     */
    private ArrayList<FilterData> mCategoryFilterData;
    private ArrayList<FilterData> mSortFilterData;
    /**
     * May be null, in which case a pick only updates the box text.
     */
    private OnItemSelectedListener mItemSelectedListener;

    public SearchFilterView(Context context) {
        super(context);
        init();
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setItemSelectedListener(OnItemSelectedListener mItemSelectedListener) {
        this.mItemSelectedListener = mItemSelectedListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_filter_layout, this, true);

        mCategoryFilterView = (RelativeLayout) findViewById(R.id.leftFilterView);
        mSortFilterView = (RelativeLayout) findViewById(R.id.rightFilterView);

        // Both boxes contain a child with the id textView, so the lookup is done inside each box;
        // searching this view instead would return the same child for both.
        mCategoryFilterTextView = (TextView) (mCategoryFilterView.findViewById(R.id.textView));
        mSortFilterTextView = (TextView) (mSortFilterView.findViewById(R.id.textView));

        mCategoryFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on every tap, so it always lists the current
                // mCategoryFilterData.
                mCategoryPopup = new FilterListPopup(getContext()) {
                    @Override
                    public void onSelected(String key, String value) {
                        mCategoryFilterTextView.setText(value);

                        // The other popup is closed first, then this one, and only then is the
                        // listener called with the key.
                        if (null != mSortPopup) {
                            mSortPopup.dismiss();
                        }
                        dismiss();

                        if (null != mItemSelectedListener) {
                            mItemSelectedListener.onCategoryItemSelected(key);
                        }
                    }
                };

                // The box label is read before show so the popup header repeats it and ListAdapter
                // can mark the matching option.
                String filterText = mCategoryFilterTextView.getText().toString();
                // init must run before show: it sets the width to the box's current width and
                // builds the content, which is where filterTextView is assigned; show writes to
                // that field.
                mCategoryPopup.init(mCategoryFilterView.getWidth(), R.drawable.qsq_icon_selectbox_type, mCategoryFilterData);
                mCategoryPopup.show(filterText, mCategoryFilterView);
            }
        });

        mSortFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the category handler with the two popups swapped; the listener receives
                // onSortItemSelected.
                mSortPopup = new FilterListPopup(getContext()) {
                    @Override
                    public void onSelected(String key, String value) {
                        mSortFilterTextView.setText(value);

                        if (null != mCategoryPopup) {
                            mCategoryPopup.dismiss();
                        }
                        dismiss();

                        if (null != mItemSelectedListener) {
                            mItemSelectedListener.onSortItemSelected(key);
                        }
                    }
                };

                String filterText = mSortFilterTextView.getText().toString();
                mSortPopup.init(mSortFilterView.getWidth(), R.drawable.qsq_icon_selectbox_align, mSortFilterData);
                mSortPopup.show(filterText, mSortFilterView);
            }
        });
    }

    public void setCategoryFilterData(int type) {
        mCategoryFilterData = getCategoryData(type);
        // Both category lists start with the all-categories label, so the box shows it until a
        // pick. get(0) relies on the list being non-empty, which getCategoryData ensures for every
        // type.
        mCategoryFilterTextView.setText(mCategoryFilterData.get(0).value);
    }

    public void setSortFilterData(int type) {
        mSortFilterData = getSortData(type);
        // Every sort list starts with the popular label, so that is the initial box text.
        mSortFilterTextView.setText(mSortFilterData.get(0).value);
    }

    /**
     * Keys go to the listener; labels come from string resources. Type 0 yields 11 entries keyed
     * "0" to "10"; any other type yields 6 entries keyed "A", "FM", "BS", "FL", "AU", "DI".
     */
    private ArrayList<FilterData> getCategoryData(int type) {
        ArrayList<FilterData> list = new ArrayList<>();
        if (CATEGORY_FILTER_TYPE_A == type) {
            list.add(getFilerInst("0", R.string.search_category_all));
            list.add(getFilerInst("1", R.string.search_category_womens));
            list.add(getFilerInst("2", R.string.search_category_fashion));
            list.add(getFilerInst("3", R.string.search_category_mens));
            list.add(getFilerInst("4", R.string.search_category_beauty));
            list.add(getFilerInst("5", R.string.search_category_mobile));
            list.add(getFilerInst("6", R.string.search_category_home));
            list.add(getFilerInst("7", R.string.search_category_living));
            list.add(getFilerInst("8", R.string.search_category_kids));
            list.add(getFilerInst("9", R.string.search_category_food));
            list.add(getFilerInst("10", R.string.search_category_entertainment));
        } else {
            list.add(getFilerInst("A", R.string.search_category_all));
            list.add(getFilerInst("FM", R.string.search_category_market));
            list.add(getFilerInst("BS", R.string.search_category_bulk));
            list.add(getFilerInst("FL", R.string.search_category_flyer));
            list.add(getFilerInst("AU", R.string.search_category_auction));
            list.add(getFilerInst("DI", R.string.search_category_donation));
        }

        return list;
    }

    /**
     * Type 0 gives four entries P, N, T, E; type 2 gives L and N; anything else gives P and N. Key
     * N carries the name label under type 0 and the new label under the other types.
     */
    private ArrayList<FilterData> getSortData(int type) {
        ArrayList<FilterData> list = new ArrayList<>();

        if (SORT_FILTER_TYPE_A == type) {
            list.add(getFilerInst("P", R.string.search_filter_popular));
            list.add(getFilerInst("N", R.string.search_filter_name));
            list.add(getFilerInst("T", R.string.search_filter_new));
            list.add(getFilerInst("E", R.string.search_filter_ends));
        } else if (SORT_FILTER_TYPE_C == type) {
            list.add(getFilerInst("L", R.string.search_filter_popular));
            list.add(getFilerInst("N", R.string.search_filter_new));
        } else {
            list.add(getFilerInst("P", R.string.search_filter_popular));
            list.add(getFilerInst("N", R.string.search_filter_new));
        }

        return list;
    }

    /**
     * Labels are resolved against this view's context when the list is built.
     */
    private FilterData getFilerInst(String k, int res) {
        return new FilterData(k, getContext().getString(res));
    }

    /**
     * One option: key is what the listener receives, and value is the label shown in the list and
     * box and compared for highlighting. Both fields are package-private and read directly by the
     * popup code.
     */
    public class FilterData {
        String key;
        String value;

        public FilterData(String k, String v) {
            key = k;
            value = v;
        }
    }

    /**
     * Popup holding a header that looks like the box plus the option list; subclasses decide what
     * a pick does. As an inner class it reaches the outer view's popup fields.
     */
    private abstract class FilterListPopup extends PopupWindow {
        private TextView filterTextView;

        public FilterListPopup(Context con) {
            super(con);
        }

        public void init(int viewWidth, int iconRes, ArrayList<FilterData> data) {
            // Focusable with a non-null background drawable lets the window take focus and react
            // to outside touches and the back key; animation style 0 turns off the window
            // animation.
            setWidth(viewWidth);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(0);
            setBackgroundDrawable(new BitmapDrawable());
            setContentView(getContentsView(data, iconRes));

        }

        /**
         * Header on top, list below, in a vertical layout with a border. The click handler checks
         * the position against data.size() before reading, so a position past the list end is
         * ignored.
         */
        private View getContentsView(final ArrayList<FilterData> data, int iconRes) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.boundary_black);

            layout.addView(getFilterView(iconRes));

            ListView listView = new ListView(getContext());
            ListAdapter adapter = new ListAdapter(data);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (data.size() > i) {
                        FilterData filterData = data.get(i);
                        onSelected(filterData.key, filterData.value);
                    }
                }
            });

            layout.addView(listView);

            return layout;
        }

        /**
         * Header built like the box, with the given icon on the left and a close icon on the
         * right. Its text view is stored in filterTextView for show and getView. Tapping the
         * header dismisses whichever popup is showing.
         */
        private View getFilterView(int iconRes) {
            View filterView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_filter_type, null);
            ImageView rightIconView = (ImageView) filterView.findViewById(R.id.rightIconView);
            rightIconView.setImageResource(R.drawable.qsq_icon_selectbox_close);

            ImageView leftIconView = (ImageView) filterView.findViewById(R.id.leftIconView);
            leftIconView.setImageResource(iconRes);

            filterTextView = (TextView) filterView.findViewById(R.id.textView);
            filterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCategoryPopup && mCategoryPopup.isShowing()) {
                        mCategoryPopup.dismiss();
                    }

                    if (null != mSortPopup && mSortPopup.isShowing()) {
                        mSortPopup.dismiss();
                    }
                }
            });

            return filterView;
        }

        private void show(String msg, View anchor) {
            filterTextView.setText(msg);

            // A y offset of minus the anchor height moves the popup up by the box's height, so its
            // top lines up with the box top and the header covers the box.
            showAsDropDown(anchor, 0, -anchor.getHeight());
        }

        public abstract void onSelected(String key, String value);

        private class ListAdapter extends BaseAdapter {
            private ArrayList<FilterData> data;

            public ListAdapter(ArrayList<FilterData> map) {
                data = map;
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows, so getItem is never asked for a position in
                // that case.
                return null == data ? 0 : data.size();
            }

            @Override
            public FilterData getItem(int i) {
                return null != data ? data.get(i) : null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new TextView is created on every call; the recycled view argument is not
                // reused. Padding is 12dp converted to pixels on the left, top and bottom, with
                // none on the right.
                TextView textView = new TextView(getContext());
                textView.setTextSize(13);

                int padding = QstyleUtils.dipToPx(getContext(), 12);
                textView.setPadding(padding, padding, 0, padding);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                FilterData item = getItem(i);

                String filterString = filterTextView.getText().toString();
                // The current choice is found by label: the row whose value equals the header text
                // gets the darker color, and every other row gets the lighter one.
                if (item.value.equals(filterString)) {
                    textView.setTextColor(Color.parseColor("#373636"));
                } else {
                    textView.setTextColor(Color.parseColor("#939393"));
                }
                textView.setText(item.value);

                return textView;
            }
        }
    }

    /**
     * Callbacks receive the key of the chosen option, for example "FM" for a category or "P" for a
     * sort, not its label.
     */
    public interface OnItemSelectedListener {
        void onCategoryItemSelected(String categoryType);

        void onSortItemSelected(String sortType);
    }
}
