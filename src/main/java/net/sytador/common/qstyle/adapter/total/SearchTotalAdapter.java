/*
 * Builds the combined search result list for a RecyclerView out of sections, each a TotalContents
 * object stored with the number of rows it fills. The constructor reads the expanded result data
 * and registers a divider plus, for each non-empty list, a title row, a content block and a "more"
 * row. Row order comes from the ContentsViewType integer values, not from the order sections were
 * added. getItemCount, getItemViewType and getViewIndex all walk those values upward, summing the
 * row counts of present sections. Binding hands each section a position relative to its own first
 * row, and taps go to the two abstract hooks.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.qstyle.views.SearchTotalIndexBar;

/**
 * 통합검색 Adapter
 */
public abstract class SearchTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sections keyed by row type; a missing key means that section has no rows. Because the keys
     * are enum values read back by integer, the map's own iteration order never affects display.
     */
    private HashMap<ContentsViewType, ViewInfo> mViewInfoMap;
    private Context mContext;
    /**
     * Passed to every title row, which substitutes it into its link template.
     */
    private String mSearchKeyword;

    /**
     * A null resultData leaves the map empty, so the list has zero rows.
     */
    public SearchTotalAdapter(Context context, SearchResultDataList resultData, String keyword) {
        this.mContext = context;
        this.mSearchKeyword = keyword;
        mViewInfoMap = new HashMap<>();

        if (resultData != null) {
            makeTotalcontents(resultData);
        }
    }

    private void makeTotalcontents(SearchResultDataList resultData) {
        // Without expanded data not even the divider is added. The put calls below can be
        // reordered freely, since display order is fixed by the ContentsViewType values.
        if (resultData.getExpandData() != null && resultData.getExpandData() != null) {

            // The divider is added whenever expanded data exists, so it is always row 0.
            putDividerView();

            putSquareMarket(resultData.getExpandData().getSearchSquareFlierList(), resultData.getExpandData().getQsquareFlierCount());

            putTheme(resultData.getExpandData().getSearchQspecialList(), resultData.getExpandData().getSearchQSpecialCount());

            putTalkItem(resultData.getExpandData().getSearchTalkItemList(), resultData.getExpandData().getTalkItemCount());

            putCurator(resultData.getExpandData().getCuratorList(), resultData.getExpandData().getCuratorCount());

            putPost(resultData.getExpandData().getSearchShoppingTalkPost(), resultData.getExpandData().getSearchShoppingTalkCount());
        }
    }

    private void putTheme(List<BannerDataList.BannerDataItem> searchQspecialList, int count) {
        if (searchQspecialList != null && searchQspecialList.size() > 0) {

            // One row per theme entry, so the index a row is bound with equals the list index.
            mViewInfoMap.put(ContentsViewType.THEMES, new ViewInfo(searchQspecialList.size(), new TotalQspecial(mContext, searchQspecialList) {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            // The title shows the count passed in from the result data, which can differ from the
            // number of rows actually listed.
            mViewInfoMap.put(ContentsViewType.THEMES_TITLE, new ViewInfo(1,
                    new TotalContentsTitle(mContext, R.string.theme, count, mSearchKeyword,
                            "/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s") {
                        @Override
                        public void moveLinkPage(String paramURL) {
                            startWebActivity(paramURL);
                        }
                    }));

            // Tapping this row reports the THEME index type to the subclass.
            mViewInfoMap.put(ContentsViewType.THEMES_MORE, new ViewInfo(1, new TotalMore(mContext, searchQspecialList.size() > 0, R.string.search_theme_more) {
                @Override
                public void onClickListener(View view) {
                    onContentsMoreClick(SearchTotalIndexBar.IndexType.THEME);
                }
            }));

        }

    }


    private void putTalkItem(List<SytadorSearchAPIResult> talkItemList, int count) {
        if (talkItemList != null && talkItemList.size() > 0) {

            mViewInfoMap.put(ContentsViewType.ITEMS_TITLE, new ViewInfo(1,
                    new TotalContentsTitle(mContext, R.string.inte_items, count, mSearchKeyword,
                            "/gmkt.inc/Mobile/ShoppingTalk/Sub/TalkItem.aspx?keyword=%s") {
                        @Override
                        public void moveLinkPage(String paramURL) {
                            startWebActivity(paramURL);
                        }
                    }));

            // Talk items are laid out two per row, so the row count is the item count halved and
            // rounded up: 5 items give 2 + 1 = 3 rows, 4 items give 2.
            int viewSize;
            if (talkItemList.size() % 2 == 0) {
                viewSize = talkItemList.size() / 2;
            } else {
                viewSize = (talkItemList.size() / 2) + 1;
            }
            mViewInfoMap.put(ContentsViewType.ITEMS, new ViewInfo(viewSize, new TotalTalkItem(mContext, talkItemList) {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            mViewInfoMap.put(ContentsViewType.ITEMS_MORE, new ViewInfo(1, new TotalMore(mContext, talkItemList.size() > 0, R.string.search_squaremarket_more) {
                @Override
                public void onClickListener(View view) {
                    // Tapping this row reports CURATION_ITEMS.
                    onContentsMoreClick(SearchTotalIndexBar.IndexType.CURATION_ITEMS);
                }
            }));

        }
    }

    private void putSquareMarket(List<SytadorSearchAPIResult> squareData, int count) {
        if (squareData != null && squareData.size() > 0) {

            mViewInfoMap.put(ContentsViewType.QSQUARE_MARKET_TITLE, new ViewInfo(1,
                    new TotalContentsTitle(mContext, R.string.menu_total_qsqaure_qflier, count, mSearchKeyword,
                            "/gmkt.inc/Mobile/Search/SearchQSpecificItem.aspx?pageNo=1&page_size=20&sort_type=OP_TIME_YN&search_type=QFLIERSQAURE_SEARCH&keyword=%s") {
                        @Override
                        public void moveLinkPage(String paramURL) {
                            startWebActivity(paramURL);
                        }
                    }));

            // Same pairing as talk items, two entries per row: 7 entries give 3 + 1 = 4 rows.
            int viewSize;
            if (squareData.size() % 2 == 0) {
                viewSize = squareData.size() / 2;
            } else {
                viewSize = (squareData.size() / 2) + 1;
            }
            mViewInfoMap.put(ContentsViewType.QSQUARE_MARKET, new ViewInfo(viewSize, new TotalQsquareQflier(mContext, squareData) {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            mViewInfoMap.put(ContentsViewType.QSQUARE_MARKET_MORE, new ViewInfo(1, new TotalMore(mContext, squareData.size() > 0, R.string.search_squaremarket_more) {
                @Override
                public void onClickListener(View view) {
                    onContentsMoreClick(SearchTotalIndexBar.IndexType.SQUARE);
                }
            }));
        }
    }

    private void putCurator(List<BannerDataList.BannerDataItem> list, int count) {
        if (list != null && list.size() > 0) {

            // One row per curator entry.
            mViewInfoMap.put(ContentsViewType.CURATOR, new ViewInfo(list.size(), new TotalCurator(mContext, list, false) {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            mViewInfoMap.put(ContentsViewType.CURATOR_TITLE, new ViewInfo(1, new TotalContentsTitle(mContext, R.string.search_tab_curator, count, mSearchKeyword,
                    "/gmkt.inc.event/ShoppingTalk/TotalSearch/shop.aspx?get_type=N&search_value=%s") {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            mViewInfoMap.put(ContentsViewType.CURATOR_MORE, new ViewInfo(1, new TotalMore(mContext, list.size() > 0, R.string.search_gallery_more) {
                @Override
                public void onClickListener(View view) {
                    onContentsMoreClick(SearchTotalIndexBar.IndexType.CURATOR);
                }
            }));

        }
    }

    private void putPost(List<BannerDataList.BannerDataItem> list, int count) {
        if (list != null && list.size() > 0) {

            // All posts are drawn within a single row, whatever the list size.
            mViewInfoMap.put(ContentsViewType.POST, new ViewInfo(1, new TotalPost(mContext, list) {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }

                @Override
                public void notifyView() {
                    // A change inside the post section refreshes the whole adapter, because only
                    // this adapter knows where every row sits.
                    notifyDataSetChanged();
                }
            }));

            mViewInfoMap.put(ContentsViewType.POST_TITLE, new ViewInfo(1, new TotalContentsTitle(mContext, R.string.inte_post, count, mSearchKeyword, "/gmkt.inc/Mobile/Search/SearchShoppingTalkPost.aspx?keyword=%s") {
                @Override
                public void moveLinkPage(String paramURL) {
                    startWebActivity(paramURL);
                }
            }));

            mViewInfoMap.put(ContentsViewType.POST_MORE, new ViewInfo(1, new TotalMore(mContext, list.size() > 0, R.string.search_post_more) {
                @Override
                public void onClickListener(View view) {
                    onContentsMoreClick(SearchTotalIndexBar.IndexType.POST);
                }
            }));
        }
    }

    private void putDividerView() {
        TotalDividerView dividerView = new TotalDividerView(mContext);
        mViewInfoMap.put(ContentsViewType.TOP_DIVIDER_VIEW, new ViewInfo(1, dividerView));
    }


    /**
     * The view type int is turned back into an enum to find the owning section, which builds the
     * holder. An unknown type makes fromInt return null, no null key is ever stored, so a holder
     * around a blank View is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int forContentsType) {
        return mViewInfoMap.get(ContentsViewType.fromInt(forContentsType)) != null ? mViewInfoMap.get(ContentsViewType.fromInt(forContentsType)).contents.onCreateViewHolder(viewGroup, forContentsType)
                : new TotalContents.ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The index passed to the section is the position minus the rows before it. With a
        // divider, a square-market title, 5 square items (3 rows) and a more row, position 3 falls
        // in QSQUARE_MARKET (rows 2–4). Two rows come before it, so the section binds its index 1,
        // the second pair.
        ContentsViewType viewType = ContentsViewType.fromInt(getItemViewType(position));
        if (mViewInfoMap.get(viewType) != null) {
            mViewInfoMap.get(viewType).contents.onBindViewHolder((TotalContents.ViewHolder) viewHolder, position - getViewIndex(viewType));
        }
    }

    @Override
    public int getItemCount() {
        // Sums the row counts of every present section across values 0 through 15 inclusive.
        int count = 0;

        for (int i = 0; i <= ContentsViewType.ITEMS_MORE.getValue(); i++) {
            if (mViewInfoMap.get(ContentsViewType.fromInt(i)) != null) {
                count += mViewInfoMap.get(ContentsViewType.fromInt(i)).viewSize;
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks types in value order, with count holding the rows before the current type, and
        // returns the first type whose range [count, count + viewSize) contains the position.
        int count = 0;
        int i = 0;

        // The loop stops before ITEMS_MORE, so any position past all other sections is reported as
        // ITEMS_MORE, the last type.
        for (i = 0; i < ContentsViewType.ITEMS_MORE.getValue(); i++) {

            if (mViewInfoMap.get(ContentsViewType.fromInt(i)) != null) {
                if (position >= count && position < (mViewInfoMap.get(ContentsViewType.fromInt(i)).viewSize + count)) {
                    return i;
                }
                count += mViewInfoMap.get(ContentsViewType.fromInt(i)).viewSize;
            }
        }

        return ContentsViewType.ITEMS_MORE.getValue();
    }

    /**
     * Rows that come before the given type: the sum of viewSize over all present types with a
     * lower value, which is also the position of that type's first row.
     */
    private int getViewIndex(ContentsViewType viewType) {
        int count = 0;

        for (int i = 0; i < viewType.getValue(); i++) {
            if (mViewInfoMap.get(ContentsViewType.fromInt(i)) != null) {
                count += mViewInfoMap.get(ContentsViewType.fromInt(i)).viewSize;
            }
        }

        return count;
    }

    /**
     * Implemented by the subclass to open a URL. Every content and title row routes its link taps
     * here.
     */
    public abstract void startWebActivity(String paramURL);

    /**
     * Implemented by the subclass to handle a "more" row tap, told which section it belongs to.
     */
    public abstract void onContentsMoreClick(SearchTotalIndexBar.IndexType indexType);

    /**
     * The values 0–15 are both the on-screen order of sections and the view type ints given to
     * RecyclerView. They must stay contiguous and match fromInt, since the adapter loops over the
     * ints.
     */
    public enum ContentsViewType {

        TOP_DIVIDER_VIEW(0),
        QSQUARE_MARKET_TITLE(1),
        QSQUARE_MARKET(2),
        QSQUARE_MARKET_MORE(3),

        THEMES_TITLE(4),
        THEMES(5),
        THEMES_MORE(6),

        POST_TITLE(7),
        POST(8),
        POST_MORE(9),

        CURATOR_TITLE(10),
        CURATOR(11),
        CURATOR_MORE(12),

        ITEMS_TITLE(13),
        ITEMS(14),
        ITEMS_MORE(15);


        private final int value;

        private ContentsViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a view type int back to its constant; any value outside 0–15 gives null.
         */
        public static ContentsViewType fromInt(int value) {
            switch (value) {
                case 0:
                    return TOP_DIVIDER_VIEW;
                case 1:
                    return QSQUARE_MARKET_TITLE;
                case 2:
                    return QSQUARE_MARKET;
                case 3:
                    return QSQUARE_MARKET_MORE;
                case 4:
                    return THEMES_TITLE;
                case 5:
                    return THEMES;
                case 6:
                    return THEMES_MORE;
                case 7:
                    return POST_TITLE;
                case 8:
                    return POST;
                case 9:
                    return POST_MORE;
                case 10:
                    return CURATOR_TITLE;
                case 11:
                    return CURATOR;
                case 12:
                    return CURATOR_MORE;
                case 13:
                    return ITEMS_TITLE;
                case 14:
                    return ITEMS;
                case 15:
                    return ITEMS_MORE;
            }
            return null;
        }
    }


    /**
     * One section entry: how many adapter rows it fills, and the object that creates and binds
     * those rows.
     */
    class ViewInfo {
        TotalContents contents;
        int viewSize;

        public ViewInfo(int viewSize, TotalContents contents) {
            this.viewSize = viewSize;
            this.contents = contents;
        }
    }
}
