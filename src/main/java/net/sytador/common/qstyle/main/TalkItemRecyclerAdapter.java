/*
 * Feeds a staggered-grid RecyclerView with a category menu row at position 0, then one row per
 * talk item (SytadorSearchAPIResult), or a single blank placeholder row when none are loaded. It
 * also supplies a sticky header that shows the sort order, the keyword and the total item count.
 * Menu taps, item taps and header actions go to the ContentsControllable set through
 * setControllable. bindData replaces the list, addData appends a page, and setCategory changes the
 * category used by the menu and the header id. Call setTouchListener and setFakeEditText before
 * the header is created.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.main.data.QstyleTalkItemInfo;
import net.sytador.common.qstyle.main.fragments.ContentsControllable;
import net.sytador.common.qstyle.main.holders.EmptyHolder;
import net.sytador.common.qstyle.main.holders.ItemSearchViewHolder;
import net.sytador.common.qstyle.main.holders.ScrollMenuHolder;
import net.sytador.common.qstyle.main.holders.TalkItemViewHolder;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.PostSubMenuView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.utils.QMathUtils;

public class TalkItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private ContentsControllable mActivityControllable;
    private Context mContext;

    /**
     * Parsed by getHeaderId with Integer.parseInt, so it must stay a numeric string.
     */
    private String mCurrentCategory = "0";
    private EditText fakeEdit;

    private int mThemeColor;

    /**
     * Item for adapter position p is datas.get(p - 1); bindData may set it to null, which
     * getItemCount and getItemViewType treat as empty.
     */
    private ArrayList<SytadorSearchAPIResult> datas = new ArrayList<SytadorSearchAPIResult>();
    private int totalCount = 0;
    private String orderType = "P";

    private ItemSearchViewHolder categoryHeader;
    private StickyRecyclerHeadersTouchListener touchListener;
    private String mSearchKeyword = "";

    public TalkItemRecyclerAdapter(Context context) {
        this.mContext = context;
        mThemeColor = mContext.getResources().getColor(R.color.theme_curation);
    }

    public void startWebPage(String url) {
        Intent intent = new Intent(mContext, StyleWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("color", mThemeColor);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QBaseRecyclerAdapter holder;
        if (viewType == 3) {
            PostSubMenuView categoryBar = new PostSubMenuView(mContext);
            categoryBar.setCategory(mCurrentCategory);
            categoryBar.setOnCurationItemClickListener(new CategoryBar.CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    // No null check here: the controllable must be set before the menu can be
                    // tapped. Clearing the keyword makes the header fall back to the plain count.
                    mSearchKeyword = "";
                    mCurrentCategory = category;
                    mActivityControllable.changeCategory(QMathUtils.parseInt(category));
                    mActivityControllable.hideKeyboard();
                }
            });
            holder = new ScrollMenuHolder(categoryBar);
        } else if (viewType == 4) {
            // Item rows are inflated from a layout, and their link taps open the themed web page.
            holder = new TalkItemViewHolder(getInflatedView(parent, R.layout.main_item_shopping_talk)) {
                @Override
                public void next(String url) {
                    startWebPage(url);
                }
            };

        } else  {
            holder = new EmptyHolder(new View(mContext));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            ScrollMenuHolder scrollMenuHolder = ((ScrollMenuHolder) holder);
            scrollMenuHolder.bindData(mCurrentCategory);
            setFullSpanView(holder);

        } else if (holder.getItemViewType() == 4) {
            // Shift by one for the menu row: adapter position 4 reads datas.get(3).
            SytadorSearchAPIResult data = datas.get(position - 1);
            TalkItemViewHolder talkItemHolder = ((TalkItemViewHolder) holder);
            talkItemHolder.bindData(data);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // -1 keeps the menu row without a header; every later row shares the category number as
        // its id.
        return position > 0 ? Integer.parseInt(mCurrentCategory) : -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 2 rows (menu plus placeholder); n items give n + 1.
        return (datas == null || datas.size() == 0) ? 2 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match getItemCount, so position 1 of an empty list gets the placeholder type 22.
        int index = 22;
        if (position == 0) {
            index = 3;
        } else {
            if (datas == null || datas.size() == 0) {
                index = 22;
            } else {
                index = 4;
            }
        }
        return index;
    }

    public void setCategory(String category) {
        try {
            // Does not notify; the menu and header ids pick up the new value on their next bind.
            mCurrentCategory = category;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getInflatedView(ViewGroup parent, int resid) {
        View v = LayoutInflater.from(mContext).inflate(resid, parent, false);
        return v;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // touchListener is captured here at creation, so setTouchListener must run first.
        categoryHeader = new ItemSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String order) {
                if (order.equals(mContext.getResources().getString(R.string.most_popular))) {
                    // Popular maps to "P" and recent to "N"; any other label keeps the current
                    // order but still reloads.
                    orderType = "P";
                } else if (order.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "N";
                }
                mActivityControllable.reloadByCondition(orderType);
            }

            @Override
            public void keywordSearch(String keyword) {
                mSearchKeyword = keyword;
                // Stored so the header can show and refill the keyword on its next bind.
                mActivityControllable.searchKeyword(keyword);
            }

            @Override
            public void showKeyboard(EditText fakeEditView, TextView.OnEditorActionListener editorActionListener) {
                mActivityControllable.showKeyboard(fakeEditView, editorActionListener);
            }

            @Override
            public void hideKeyboard() {
                mActivityControllable.hideKeyboard();
            }
        };
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemSearchViewHolder catHolder = (ItemSearchViewHolder) holder;
        catHolder.itemView.setVisibility(View.VISIBLE);

        catHolder.bindOrderType(orderType);

        // totalCount is an int, so the parse always succeeds and only the digit grouping applies.
        String display = getDisplaycount(String.valueOf(totalCount));
        if (TextUtils.isEmpty(mSearchKeyword)) {
            catHolder.bindData(display + " " + mContext.getResources().getString(R.string.item_count));
        } else {
            // With keyword "bag" and 2300 items the text reads "bag : 2,300" plus the item-count
            // label.
            catHolder.bindData(mSearchKeyword + " : " + display + " " + mContext.getResources().getString(R.string.item_count));
            catHolder.setEditTextKeyword(mSearchKeyword);
        }

        setFullSpanView(holder);
    }

    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        );
        params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
    }

    public void setControllable(ContentsControllable postControllable) {
        mActivityControllable = postControllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener listener) {
        touchListener = listener;
    }

    public void bindData(QstyleTalkItemInfo info) {
        totalCount = info.getTotalCount();
        // Replaced even when the response list is null, which leaves only the menu and the
        // placeholder showing.
        datas = info.getDatas();
        notifyDataSetChanged();

        if (mActivityControllable != null) {
            mActivityControllable.decorationViewUpdate();
        }
    }

    public void addData(QstyleTalkItemInfo info) {
        totalCount = info.getTotalCount();
        if (info.getDatas() == null) {
            return;
        }

        // Counted before appending, so it is the adapter position of the first new row (size + 1
        // when the list is not empty).
        int count = getItemCount();
        // Restores a list after bindData stored null, so that addAll can run.
        if (datas == null) {
            datas = new ArrayList<SytadorSearchAPIResult>();
        }
        boolean wasEmpty = datas.isEmpty();
        datas.addAll(info.getDatas());
        // From empty, the placeholder row is removed, so the whole set is refreshed instead of
        // inserting a range.
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(count, info.getDatas().size());
        }
    }

    public void setFakeEditText(EditText editText) {
        fakeEdit = editText;
    }

    protected String getDisplaycount(String data) {
        int cnt = 0;
        try {
            // Falls back to 0 on non-numeric input and groups the digits in the default locale.
            cnt = Integer.parseInt(data);
        } catch (Exception e) {
        }
        return String.format("%,d", cnt);
    }
}
