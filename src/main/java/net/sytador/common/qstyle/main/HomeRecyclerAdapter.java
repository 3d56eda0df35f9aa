/*
 * Drives the home screen list as nine fixed sections, where each position is its own view type: 0
 * top banner, 1 hot topics, 2 auction, 3 flea market, 4 curator themes, 5 ranking, 6 popular
 * curators, 7 popular stores, 8 footer. getItemCount stays 0 until setData supplies contents.
 * Binding reads each section's data from those contents and skips every section except the auction
 * one when its data is null. Tab-moving sections forward taps to the listener from
 * setItemClickListener. The auction holder is kept so the host can start and stop its timer, and
 * detaching the adapter stops that timer and deletes the holder's handler.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.main.data.QstyleMainIntegrationContens;
import net.sytador.common.qstyle.main.data.TopBanner;
import net.sytador.common.qstyle.main.holders.AuctionHolder;
import net.sytador.common.qstyle.main.holders.BannerHolder;
import net.sytador.common.qstyle.main.holders.CuratorThemeHolder;
import net.sytador.common.qstyle.main.holders.FleaMarketViewHolder;
import net.sytador.common.qstyle.main.holders.FooterViewHolder;
import net.sytador.common.qstyle.main.holders.HotTopicsHolder;
import net.sytador.common.qstyle.main.holders.PopularCuratorHolder;
import net.sytador.common.qstyle.main.holders.QstoreViewHolder;
import net.sytador.common.qstyle.main.holders.RankingViewHolder;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.MainHeaderView;
import net.sytador.common.qstyle.views.QstyleListFooterView;
import net.sytador.common.utils.managers.PreferenceManager;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called. getItemCount checks it, so binding never runs against null.
     */
    private QstyleMainIntegrationContens mainIntegrationContents;
    private CategoryBar.ItemClickListener mCategoryListener;
    private PopularCuratorHolder mPopularCuratorViewHolder;
    private CuratorThemeHolder mCuratorThemeViewHolder;
    /**
     * Last auction holder created. The timer methods and onDetachedFromRecyclerView act on it and
     * are no-ops while it is null.
     */
    private AuctionHolder mAuctionViewHolder;
    private Context mContext;
    private MainHeaderView homeNaviView;
    /**
     * Created once in the constructor and wrapped by the footer holder. setFooterLoginChagned
     * updates this same instance.
     */
    private QstyleListFooterView footView;

    public HomeRecyclerAdapter(Context con) {
        mContext = con;

        // Each navigation callback starts its activity from the footer view's context with
        // FLAG_ACTIVITY_NEW_TASK.
        footView = new QstyleListFooterView(mContext) {
            @Override
            public void startSeachCateogry(int groupCd, String gdlcCd) {
                Intent intent = new Intent(getContext(), SearchCategoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("color", 0);
                intent.putExtra("groupPosition", groupCd);
                intent.putExtra("title", "");
                intent.putExtra("gdlcCode", gdlcCd);
                getContext().startActivity(intent);
            }

            @Override
            public void startSeachKeyword(String keyword) {
                // An empty or null keyword is ignored. Otherwise the keyword is saved to
                // preferences before the search screen opens.
                if(!TextUtils.isEmpty(keyword)) {
                    PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
                    Intent intent = new Intent(getContext(), NewSearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("color", 0);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void startWebActivity(String url) {
                Intent intent = new Intent(getContext(), StyleWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        };
    }

    /**
     * Only stores the reference and does not notify the list, so the new contents show once the
     * adapter is told to refresh.
     */
    public void setData(QstyleMainIntegrationContens contents) {
        mainIntegrationContents = contents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Because getItemViewType returns the position, this chain maps each position to exactly
        // one section holder.
        if (viewType == 0) {
            holder = new BannerHolder(getInflatedView(R.layout.main_view_topbanner));
        } else if (viewType == 1) {
            holder = new HotTopicsHolder(getInflatedView(R.layout.main_view_hot_topic)) {
                @Override
                public void startSearchActivity(String keyword) {
                    Intent intent = new Intent(getContext(), NewSearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }

                @Override
                public void startWebActivity(String url) {
                    Intent intent = new Intent(getContext(), StyleWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                }
            };
        } else if (viewType == 2) {
            // Kept in a field for the timer methods. Both moveTab overloads forward to the
            // listener with or without a sub-category, and taps are dropped while no listener is
            // set.
            mAuctionViewHolder = new AuctionHolder(getInflatedView(R.layout.main_view_auction)) {
                @Override
                public void moveTab(CategoryBar.TabIndex category, int tabIndex, String subCategory) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(category, tabIndex, subCategory);
                }

                @Override
                public void moveTab(CategoryBar.TabIndex category, int tabIndex) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(category, tabIndex);
                }
            };

            holder = mAuctionViewHolder;
        } else if (viewType == 3) {
            // Forwards tab moves the same way as the auction holder.
            holder = new FleaMarketViewHolder(getInflatedView(R.layout.main_view_qsquare)) {
                @Override
                public void moveTab(CategoryBar.TabIndex category, int tabIndex) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(category, tabIndex);
                }

                @Override
                public void moveTab(CategoryBar.TabIndex category, int tabIndex, String subCategory) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(category, tabIndex, subCategory);
                }
            };
        } else if (viewType == 4) {
            mCuratorThemeViewHolder = new CuratorThemeHolder(getInflatedView(R.layout.main_view_theme));
            holder = mCuratorThemeViewHolder;
        } else if (viewType == 5) {
            // Ranking and store layouts are inflated against the parent so their root layout
            // params apply. The other sections use a null parent and the list's width.
            holder = new RankingViewHolder(getInflatedView(parent, R.layout.main_layout_ranking)) {
                @Override
                public void next(CategoryBar.TabIndex tabPosition, int index) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(tabPosition, index);
                }
            };
        } else if (viewType == 6) {
            mPopularCuratorViewHolder = new PopularCuratorHolder(getInflatedView(R.layout.main_view_popular_curator));
            holder = mPopularCuratorViewHolder;
        } else if (viewType == 7) {
            // Store taps carry only the tab, which is passed on unchanged.
            holder = new QstoreViewHolder(getInflatedView(parent, R.layout.main_view_qstore)) {
                @Override
                public void moveTab(CategoryBar.TabIndex tabIndex) {
                    if (mCategoryListener != null)
                        mCategoryListener.onClick(tabIndex);
                }
            };
        } else if (viewType == 8) {
            // Wraps the single footView built in the constructor instead of inflating a new view.
            holder = new FooterViewHolder(footView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to dereference mainIntegrationContents here, since the item count is 0 while it is
        // null.
        if (holder.getItemViewType() == 0) {
            // The banner list is derived with the context. A null result leaves the holder
            // unbound.
            ArrayList<TopBanner> list = mainIntegrationContents.getTopBannerList(mContext);
            if (list != null) {
                BannerHolder v = (BannerHolder) holder;
                v.bindData(list);
            }
        } else if (holder.getItemViewType() == 1) {
            HotTopicsHolder v = (HotTopicsHolder) holder;
            if (mainIntegrationContents.getHotTopicsList() != null)
                v.bindData(mainIntegrationContents.getHotTopicsList());
        } else if (holder.getItemViewType() == 2) {
            AuctionHolder viewHolder = (AuctionHolder) holder;
            viewHolder.bindData(mainIntegrationContents.getAuctionItems());
        } else if (holder.getItemViewType() == 3) {
            if (mainIntegrationContents.getQsquareList() != null) {
                FleaMarketViewHolder v = (FleaMarketViewHolder) holder;
                v.bindData(mainIntegrationContents.getQsquareList());
            }
        } else if (holder.getItemViewType() == 4) {
            if (mainIntegrationContents.getCuratorThemeList() != null) {
                CuratorThemeHolder v = (CuratorThemeHolder) holder;
                v.bindData(mainIntegrationContents.getCuratorThemeList());
            }
        } else if (holder.getItemViewType() == 5) {
            if (mainIntegrationContents.getRankingData() != null) {
                RankingViewHolder v = (RankingViewHolder) holder;
                v.bindData(mainIntegrationContents.getRankingData());
            }
        } else if (holder.getItemViewType() == 6) {
            if (mainIntegrationContents.getPopularCuratorList() != null) {
                PopularCuratorHolder v = (PopularCuratorHolder) holder;
                v.bindData(mainIntegrationContents.getPopularCuratorList());
            }
        } else if (holder.getItemViewType() == 7) {
            if (mainIntegrationContents.getPopularQstores() != null) {
                QstoreViewHolder v = (QstoreViewHolder) holder;
                v.bindData(mainIntegrationContents.getPopularQstores());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, and it is unique because each section sits at a fixed
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        if(mainIntegrationContents == null)
            return 0;

        // The count is a fixed nine regardless of how many sections have data. Sections with null
        // data still occupy their position but are not bound.
        return 9;   //상단 브랜드 배너 + hot 토픽+ 옥션 + 벼룩(qSquare) + 큐레이터 테마 + 랭킹 + 인기큐레이터 + 인기스토어 + 하단 더보기 버튼
    }

    @Override
    public int getItemViewType(int position) {
        // Each section has its own view type, so a holder is only ever reused for the same
        // section.
        return position;
    }

    /**
     * 아이템별 레이아웃 Inflate
     *
     * @param layoutId int
     * @return view
     */
    private View getInflatedView(int layoutId) {
        // With a null parent, the root's layout params from XML are not applied: the row is
        // given the list's width here.
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * 아이템별 레이아웃 Inflate
     *
     * @param parent   Viewgroup
     * @param layoutId int
     * @return view
     */
    private View getInflatedView(ViewGroup parent, int layoutId) {
        // attachToRoot false lets the parent supply layout params without adding the view, which
        // the RecyclerView adds itself.
        View v = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return v;
    }

    /**
     * Read at click time by every forwarding holder, so it can be set before or after the holders
     * are created. Null makes taps do nothing.
     */
    public void setItemClickListener(CategoryBar.ItemClickListener listener) {
        this.mCategoryListener = listener;
    }

    /**
     * Refreshes the footer's login-dependent state and hands it the header view.
     */
    public void setFooterLoginChagned(MainHeaderView homeView) {
        homeNaviView = homeView;
        footView.loginStateChanged();
        footView.setHomeView(homeNaviView);
    }

    /**
     * Has no effect until the auction section has been created.
     */
    public void startAuctionTimer() {
        if (mAuctionViewHolder != null) {
            mAuctionViewHolder.startTimer();
        }
    }

    public void stopAuctionTimer() {
        if (mAuctionViewHolder != null) {
            mAuctionViewHolder.stopTimer();
        }
    }

    public boolean hasAuctionMessageCheck() {
        // False when the auction section has not been created yet.
        return mAuctionViewHolder != null ? mAuctionViewHolder.hasMessageCheck() : false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the timer before deleting the handler, then lets the base class finish detaching.
        stopAuctionTimer();
        if (mAuctionViewHolder != null) {
            mAuctionViewHolder.deleteHandler();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
