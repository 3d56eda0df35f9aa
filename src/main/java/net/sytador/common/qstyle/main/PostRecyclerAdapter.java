/*
 * Feeds a staggered-grid RecyclerView whose position 0 is a category menu row, followed by one row
 * per post, or by a single blank placeholder row when no posts are loaded. It also supplies one
 * sticky header that shows the sort order, the search keyword and the total post count. Taps on
 * the menu, the posts and the header are passed to the ContentsControllable set through
 * setPostControllable. bindData replaces the post list, addData appends a page, and needToLoadMore
 * compares the loaded size with the reported total. Call setTouchListener and setFakeEditText
 * before the header is created, because onCreateHeaderViewHolder reads both.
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
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;
import net.sytador.common.qstyle.main.fragments.ContentsControllable;
import net.sytador.common.qstyle.main.fragments.PostFragment;
import net.sytador.common.qstyle.main.holders.EmptyHolder;
import net.sytador.common.qstyle.main.holders.PostItemViewHolder;
import net.sytador.common.qstyle.main.holders.PostSearchViewHolder;
import net.sytador.common.qstyle.main.holders.ScrollMenuHolder;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.PostItemView;
import net.sytador.common.qstyle.main.views.PostSubMenuView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.utils.QMathUtils;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private ContentsControllable mActivityControllable;
    private Context mContext;

    /**
     * Must stay a numeric string, because getHeaderId parses it with Integer.parseInt and a
     * non-numeric value would throw.
     */
    private String mCurrentCategory = "0";
    private EditText fakeEdit;

    private int mThemeColor;

    /**
     * Post for adapter position p is datas.get(p - 1), because row 0 is taken by the menu.
     */
    private ArrayList<QstyleSearchPostInfo.QstyleSearchPost> datas = new ArrayList<QstyleSearchPostInfo.QstyleSearchPost>();
    /**
     * Total reported by the last response, not the loaded size; it feeds the header text and
     * needToLoadMore.
     */
    private int totlaCount = 0;
    /**
     * Starts as "P"; sortList only ever assigns "L" or "N".
     */
    private String orderType = "P";
    private String mSearchKeyword = "";
    private PostSearchViewHolder categoryHeader;
    private StickyRecyclerHeadersTouchListener touchListener;

    public PostRecyclerAdapter(Context context) {
        this.mContext = context;
        mThemeColor = mContext.getResources().getColor(R.color.theme_curation);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets mContext start the activity even when it is not an Activity; the
     * theme colour and the url travel as extras.
     */
    public void startWebPage(String url) {
        Intent intent = new Intent(mContext, StyleWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("color", mThemeColor);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Typed as QBaseRecyclerAdapter, so every holder built here is a subclass of it.
        QBaseRecyclerAdapter holder;
        // Type 3 is the menu row, type 4 a post row, and any other type (22 from getItemViewType)
        // gets a blank View.
        if (viewType == 3) {
            PostSubMenuView categoryBar = new PostSubMenuView(mContext);
            categoryBar.setCategory(mCurrentCategory);
            categoryBar.setOnCurationItemClickListener(new CategoryBar.CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    // Ignored until a controllable is set; otherwise it clears the keyword so the
                    // header shows the plain count, then reloads by the numeric category.
                    if (mActivityControllable != null) {
                        mSearchKeyword = "";
                        mCurrentCategory = category;
                        mActivityControllable.changeCategory(QMathUtils.parseInt(category));
                        mActivityControllable.hideKeyboard();
                    }
                }
            });
            holder = new ScrollMenuHolder(categoryBar);
        } else if (viewType == 4) {
            PostItemView postitem = new PostItemView(mContext) {
                @Override
                public void requestAPIForRecommend(int pos, boolean isRecommened, String gdNo, String seq) {
                    if (mActivityControllable != null) {
                        mActivityControllable.requestSetShoppingBoardListRecommendCnt(pos, isRecommened, gdNo, seq);
                    }
                }

                @Override
                public void next(String url) {
                    startWebPage(url);
                }
            };
            holder = new PostItemViewHolder(postitem);
        } else {
            holder = new EmptyHolder(new View(mContext));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            ScrollMenuHolder scrollHolder = ((ScrollMenuHolder) holder);
            scrollHolder.bindData(mCurrentCategory);
            // The menu row spans every column of the staggered grid.
            setFullSpanView(holder);

        } else if (holder.getItemViewType() == 4) {
            // Shift by one for the menu row: adapter position 3 reads datas.get(2), and 2 is also
            // the index the holder is given.
            QstyleSearchPostInfo.QstyleSearchPost data = datas.get(position - 1);
            PostItemViewHolder itemHolder = ((PostItemViewHolder) holder);
            itemHolder.bindData(position - 1, data);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Row 0 returns -1, so no header sits above the menu; all later rows share one id, the
        // category number, so they share one sticky header. For example, category "5" gives 5 for
        // every position from 1 up.
        return position > 0 ? Integer.parseInt(mCurrentCategory) : -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Empty or null list gives 2 (menu plus placeholder); 10 posts give 11.
        return (datas == null || datas.size() == 0) ? 2 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: when the list is empty, position 1 is the placeholder type
        // 22.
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

    private View getInflatedView(ViewGroup parent, int resid) {
        // attachToRoot is false so that RecyclerView adds the view itself; parent is only used to
        // resolve its layout params.
        View v = LayoutInflater.from(mContext).inflate(resid, parent, false);
        return v;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // touchListener is passed in here at creation, so a later setTouchListener does not reach
        // an existing header.
        categoryHeader = new PostSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String order) {
                // Matches the chosen label against the localized strings; any other text leaves
                // orderType as it is but still triggers a reload.
                if (order.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "L";
                } else if (order.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "N";
                }
                // These header callbacks call mActivityControllable without a null check, so it
                // must be set before the header is used.
                mActivityControllable.reloadByCondition(orderType);
            }

            @Override
            public void keywordSearch(String keyword) {
                mSearchKeyword = keyword;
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

    protected String getDisplaycount(String data) {
        int cnt = 0;
        try {
            // Non-numeric input falls back to 0; "%,d" groups digits by the default locale, so
            // 12345 becomes "12,345" in an English locale.
            cnt = Integer.parseInt(data);
        } catch (Exception e) {
        }
        return String.format("%,d", cnt);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostSearchViewHolder catHolder = (PostSearchViewHolder) holder;
        catHolder.itemView.setVisibility(View.VISIBLE);

        // Each bind refreshes the sort order, the count and the keyword from adapter state, so
        // changes to these fields show on the next header bind.
        catHolder.bindOrderType(orderType);

        String display = getDisplaycount(String.valueOf(totlaCount));
        if (TextUtils.isEmpty(mSearchKeyword)) {
            catHolder.bindData(display + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            // With keyword "coat" and a total of 1500 the text reads "coat : 1,500" plus the
            // post-count label, and the search field is refilled with the keyword.
            catHolder.bindData(mSearchKeyword + " : " + display + " " + mContext.getResources().getString(R.string.post_count));
            catHolder.setEditTextKeyword(mSearchKeyword);
        }

        setFullSpanView(holder);
    }

    public void bindData(QstyleSearchPostInfo info) {
        // The total is updated even when the response carries no list; in that case the previously
        // shown posts stay.
        totlaCount = info.getTotalCount();
        if (info.getDatas() != null) {
            datas = info.getDatas();
            notifyDataSetChanged();

            if (mActivityControllable != null) {
                // Runs after notifyDataSetChanged, so the controllable sees the new row set.
                mActivityControllable.decorationViewUpdate();
            }
        }
    }

    public void addData(QstyleSearchPostInfo info) {
        totlaCount = info.getTotalCount();
        if (info.getDatas() != null) {
            // Taken before appending, this equals the adapter position of the first new row: with
            // 10 posts it is 11 (menu at 0, posts at 1 to 10).
            int count = getItemCount();
            boolean wasEmpty = datas.isEmpty();
            datas.addAll(info.getDatas());
            // When the list was empty, count included the placeholder row, which now disappears,
            // so a range insert would be off by one and a full refresh is used instead.
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(count, info.getDatas().size());
            }
        }
    }

    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        // Replaces the view's layout params with new full-span ones that match the parent width
        // and wrap the content height.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        );
        params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Takes a PostFragment but stores it as the ContentsControllable that receives all forwarded
     * actions.
     */
    public void setPostControllable(PostFragment postControllable) {
        mActivityControllable = postControllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener listener) {
        touchListener = listener;
    }

    public void setFakeEditText(EditText editText) {
        fakeEdit = editText;
    }

    public boolean needToLoadMore() {
        // True while fewer posts are loaded than the reported total.
        return totlaCount > datas.size() ? true : false;
    }
}
