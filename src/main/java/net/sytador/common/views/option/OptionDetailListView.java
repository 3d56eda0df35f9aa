/*
 * A scrollable list of option values inside a scrolling parent, with a "please select" header row.
 * The touch listener stops the parent from stealing gestures while a finger is down, and it feeds
 * every event to the list itself. The height follows the adapter's item count, up to six rows.
 * resetListView and removeAllData post their work through the context cast to Activity, so the
 * view must be created with an Activity context. setAdapter accepts only an OptionDetailAdapter.
 */
package net.sytador.common.views.option;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.common.OptionViewData;
import net.sytador.common.utils.QstyleUtils;

public class OptionDetailListView extends ListView{

    /**
     * One row height in pixels, 40dp, shared by the header and the height calculation.
     * getContext() already works in this field initializer because the super constructor has run.
     */
    private final int LIST_ROW_HEIGHT = QstyleUtils.dipToPx(getContext(), 40);

    private OptionDetailAdapter mAdapter;
    private TextView mHeaderView;
    private int mItemCount;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    public OptionDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // onTouch returns true, so onTouchEvent has to be called manually
                // for the list nested in a ScrollView to receive the event.
                if (isShown()) {
                    // While the list is shown, each event is handed to onTouchEvent directly,
                    // because returning true from the listener stops normal dispatch.
                    view.onTouchEvent(event);
                }
                // Handle ListView touch events.
                return true;
            }
        });

        setListHeaderView();
        setDivider(null);
        setSelector(new PaintDrawable(getContext().getResources().getColor(R.color.qstyle_option_alpha)));

        // This 400 px height is only a starting value; setListViewSize replaces it. The params
        // must stay LinearLayout.LayoutParams, because setListViewSize casts them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 400);
        setLayoutParams(param);

        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer);
    }

    private void setListHeaderView() {
        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LIST_ROW_HEIGHT));
        mHeaderView.setCompoundDrawablePadding((int) QstyleUtils.dipToPx(getContext(), 5));
        mHeaderView.setText(R.string.option_please_select);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) QstyleUtils.dipToPx(getContext(), 5);
        mHeaderView.setPadding(pad, pad, pad, pad);
        mHeaderView.setTextSize(13);
        setHeaderViewColor();
        this.addHeaderView(mHeaderView);
    }

    public TextView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // A null adapter keeps the previous one, so the first call needs a non-null adapter, since
        // setListViewSize reads mAdapter.
        if(newAdapter != null) {
            mAdapter = (OptionDetailAdapter) newAdapter;
            mItemCount = mAdapter.getCount();
        }
        setListViewSize();
        super.setAdapter(mAdapter);
    }

    private void setListViewSize() {
        // Adapter count is used to calculate because default 5 items in the list is displayed. 6 items or more is exposed to scroll.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();

        if (mAdapter.getCount() >= 5) {
            // One header row plus the items, capped at six rows, plus 4 px. At 120 px per row, 3
            // items give 4 × 120 + 4 = 484 px, and 5 or more give 6 × 120 + 4 = 724 px.
            param.height = LIST_ROW_HEIGHT * 6 + 4;
        } else {
            param.height = (mAdapter.getCount() + 1) * LIST_ROW_HEIGHT + 4;
        }
        setLayoutParams(param);
    }

    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    public void resetListView() {
        // && binds tighter than ||, so selections are cleared for the option type, or for the
        // inventory type at data level 0. Any other case empties the list instead.
        if (mAdapter.getDetailOptionType() == OptionView.DetailOptionType.inventory && mAdapter.getDataLevel() == 0
                || mAdapter.getDetailOptionType() == OptionView.DetailOptionType.option) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    ArrayList<OptionViewData.OptionDetailData> data = new ArrayList<OptionViewData.OptionDetailData>();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        OptionViewData.OptionDetailData optionDetailList = (OptionViewData.OptionDetailData)mAdapter.getItem(i);
                        data.add(optionDetailList);
                        // The list holds the adapter's own item objects, so clearing the flag
                        // changes them in place before refreshAdapter gets them. data.get(i) is
                        // the item just added.
                        if (optionDetailList.isSelected() == true) {
                            data.get(i).setSelected(false);
                        }
                    }
                    mAdapter.refreshAdapter(data);
                    setSelectedHeaderView();
                }
            });
        } else {
            removeAllData();
        }
    }

    public void removeAllData() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mAdapter.clear();
                }
                // The header returns to its selected style and the height shrinks to the header
                // row alone.
                setSelectedHeaderView();
                setListViewSize();
            }
        });
    }

    /**
     * Restores the checked-icon header style set up at creation. setUnSelectedHeaderView switches
     * to a white background, wider side padding and no icon.
     */
    public void setSelectedHeaderView() {
        setHeaderViewColor();
        int pad = (int) QstyleUtils.dipToPx(getContext(), 5);
        mHeaderView.setCompoundDrawablePadding(pad);
        mHeaderView.setPadding(pad, pad, pad, pad);
    }

    public void setUnSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.WHITE);
        mHeaderView.setPadding((int)QstyleUtils.dipToPx(getContext(), 20), (int)QstyleUtils.dipToPx(getContext(), 5), (int)QstyleUtils.dipToPx(getContext(), 15), (int)QstyleUtils.dipToPx(getContext(), 5));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setHeaderViewColor() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.qstyle_option_alpha));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qstyle_op_select_option_select_check , 0, 0, 0);
    }

    /**
     * This is a source of workaround for setting proper list view layout on re-arranging items.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the item count this measure was based on, for layoutChildren to compare against.
        mItemCount = (mAdapter == null ? 0 : mAdapter.getCount());
    }

    @Override
    protected void layoutChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // If the adapter's count changed since the last measure, the list is measured again before
        // laying out its rows, so the layout follows items added or removed in between.
        if(count > 0 && count != mItemCount) {
            measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
        }
        super.layoutChildren();
    }
}
