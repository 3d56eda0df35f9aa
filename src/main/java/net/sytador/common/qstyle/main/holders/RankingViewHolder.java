/*
 * Shows a ranking row with three tabs (forum, affiliate sales, curator themes) above one looping
 * pager and its page navigator. bindData stores the three lists, hides each tab whose list is null
 * or empty, then picks a tab and clicks it through TabController. Each click restyles the tabs and
 * calls onTabChanged, which lazily creates that tab's PagerAdapter and sets it on the pager. The
 * three inner adapters read the holder's list fields directly when the pager asks for pages, so
 * the lists from the latest bind are the ones shown. Forum and affiliate pages hold three items
 * each; theme pages hold one.
 */
package net.sytador.common.qstyle.main.holders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.AffiliateSale;
import net.sytador.common.qstyle.main.data.CuratorTheme;
import net.sytador.common.qstyle.main.data.LiveSquare;
import net.sytador.common.qstyle.main.data.QstyleMainIntegrationContens;
import net.sytador.common.qstyle.main.views.AffiliateSalesViewHolder;
import net.sytador.common.qstyle.main.views.LiveForumViewHolder;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.MamemonFlagView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

/**
 * 랭킹 조회 Holder
 */
public abstract class RankingViewHolder extends QBaseRecyclerAdapter implements DataBindable<QstyleMainIntegrationContens.RankingData> {

    /**
     * Row type key for this holder; the other holders here use 20, 3 and 0.
     */
    public static final int VIEW_TYPE = 5;

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private TextView mTitleTextView;
    private TextView mTabForum;
    private TextView mTabAffiliate;
    private TextView mTabTheme;
    /**
     * Each adapter is created on the first selection of its tab and reused afterwards, so a tab
     * switch only re-attaches an existing instance.
     */
    private LiveForumPagerAdapter mForumAdapter;
    private AffiliatePagerAdapter mAffiliateAdapter;
    private ThemePagerAdapter mThemeAdapter;

    private TabController mTabController;

    /**
     * Set by bindData and read live by the pager adapters; a null data argument leaves the
     * previous lists in place.
     */
    private ArrayList<LiveSquare> liveSquares;
    private ArrayList<AffiliateSale> affiliateSales;
    private ArrayList<CuratorTheme> curatorThemes;

    /**
     * Cleared once a tab has been chosen, so the forum-first sequence in bindData runs at most
     * once per holder; it stays true while no tab has items.
     */
    boolean isFirstBind = true;

    public RankingViewHolder(View itemView) {
        super(itemView);
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.viewPager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.navigator);
        mTitleTextView = (TextView) itemView.findViewById(R.id.titleText);
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the ranking page address from the site URL in the application info and
                // opens it in a web activity.
                String rankingUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx";
                startWebActivity(getContext(), rankingUrl);
            }
        });

        mTabForum = (TextView) itemView.findViewById(R.id.tabForum);
        mTabAffiliate = (TextView) itemView.findViewById(R.id.tabAffiliate);
        mTabTheme = (TextView) itemView.findViewById(R.id.tabTheme);
        // Tabs are passed in the order forum, affiliate, theme; the controller tags them 0, 1, 2,
        // which are the positions the switch below maps to adapters.
        mTabController = new TabController(mTabForum, mTabAffiliate, mTabTheme) {
            @Override
            public void onTabChanged(int position) {
                switch (position) {
                    case 0:
                        if (mForumAdapter == null) {
                            mForumAdapter = new LiveForumPagerAdapter();
                        }
                        // Re-attaching the adapter, even the same instance, is the only step in
                        // this class that makes the pager rebuild its pages after a bind; no
                        // notifyDataSetChanged call is made.
                        mViewPager.setAdapter(mForumAdapter);
                        // Re-linked after each adapter swap, so the navigator is tied to the pager
                        // with its current adapter.
                        mViewPager.setPageNavigation(mNavigator);
                        break;
                    case 1:
                        if (mAffiliateAdapter == null) {
                            mAffiliateAdapter = new AffiliatePagerAdapter();
                        }
                        mViewPager.setAdapter(mAffiliateAdapter);
                        mViewPager.setPageNavigation(mNavigator);
                        break;
                    case 2:
                        if (mThemeAdapter == null) {
                            mThemeAdapter = new ThemePagerAdapter();
                        }
                        mViewPager.setAdapter(mThemeAdapter);
                        mViewPager.setPageNavigation(mNavigator);
                        break;
                }
            }
        };
    }

    /**
     * Keeps a row of text tabs in step: one click listener shared by all tabs, each tab's index
     * kept in its view tag, and one tab styled as selected. Subclasses supply onTabChanged, which
     * receives that index.
     */
    private abstract class TabController implements View.OnClickListener {
        private final int tabSize;
        private final TextView[] tabMenus;
        private TextView selectedTab;

        /**
         * A null array gives an empty controller with no listeners. Otherwise the first tab is
         * only styled as selected; selectedTab stays null and onTabChanged is not called, so no
         * adapter is attached until the first click. An empty, non-null array throws at
         * tabMenus[0].
         */
        private TabController(TextView... views) {
            if (views != null) {
                tabMenus = views;
                tabSize = views.length;
                for (int i = 0; i < tabSize; i++) {
                    tabMenus[i].setOnClickListener(this);
                    // The boxed index stored here is read back in onClick as the position passed
                    // to onTabChanged.
                    tabMenus[i].setTag(i);
                }
                changeTabState(tabMenus[0]);
            } else {
                tabMenus = new TextView[0];
                tabSize = 0;
            }
        }

        @Override
        public void onClick(View v) {
            // Restyles first, records the tab, then notifies; bindData reads selectedTab to keep
            // the user's tab on later binds, and also calls this method directly to select tabs.
            changeTabState((TextView) v);
            selectedTab = (TextView) v;
            // The tag must be the Integer set by the constructor; a view without that tag fails
            // here.
            onTabChanged((Integer) v.getTag());
        }

        private void changeTabState(TextView v) {
            // Clears every tab before styling the chosen one, so only one tab looks selected.
            for (TextView item : tabMenus) {
                unSelectTab(item);
            }
            selectTab(v);
        }

        private void selectTab(final TextView target) {
            // Rebuilds the text from its plain string and underlines its full length; toString
            // drops any spans left from earlier styling.
            SpannableString content = new SpannableString(target.getText().toString());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            target.setTextColor(Color.parseColor("#0cbbd2"));
            target.setTypeface(null, Typeface.BOLD);
            target.setText(content);
        }

        private void unSelectTab(final TextView target) {
            // Wrapping the plain string with no span removes an underline set by selectTab.
            SpannableString content = new SpannableString(target.getText().toString());
            target.setTextColor(Color.parseColor("#777777"));
            target.setTypeface(null, Typeface.NORMAL);
            target.setText(content);
        }

        /**
         * Called with the clicked tab's 0-based index in constructor order.
         */
        public abstract void onTabChanged(int position);
    }

    public abstract void next(CategoryBar.TabIndex tabIndex, int position);

    /**
     * Replaces the three lists and shows each tab only while its list has items. A null argument
     * skips that part but still runs the tab choice below with the lists from the previous bind.
     */
    @Override
    public void bindData(QstyleMainIntegrationContens.RankingData data) {
        if (data != null) {
            liveSquares = data.getLiveSquares();
            affiliateSales = data.getAffiliateSales();
            curatorThemes = data.getThemes();

            if (liveSquares == null || liveSquares.size() == 0) {
                mTabForum.setVisibility(View.GONE);
            } else {
                mTabForum.setVisibility(View.VISIBLE);
            }
            if (affiliateSales == null || affiliateSales.size() == 0) {
                mTabAffiliate.setVisibility(View.GONE);
            } else {
                mTabAffiliate.setVisibility(View.VISIBLE);
            }
            if (curatorThemes == null || curatorThemes.size() == 0) {
                mTabTheme.setVisibility(View.GONE);
            } else {
                mTabTheme.setVisibility(View.VISIBLE);
            }
        }

        // On the first bind with forum items, the theme tab (when it has items) is selected right
        // away, and then the forum tab is selected on a later main-thread message. Forum therefore
        // ends up as the active tab. Otherwise the first tab with items is selected. Later binds
        // keep the user's current tab while it has items and reload its pages.
        TextView tab = tabHasItems(mTabController.selectedTab) ? mTabController.selectedTab : firstTabWithItems();
        // On the first bind selectedTab is still null, so tab comes from firstTabWithItems and is
        // the forum tab whenever forum has items.
        if (isFirstBind && tab == mTabForum) {
            if (tabHasItems(mTabTheme)) {
                mTabController.onClick(itemView.findViewById(R.id.tabTheme));
            }
            // new Handler() binds to the calling thread's Looper, so the forum click runs after
            // the current message; the check is repeated at run time because a later bind may have
            // emptied the forum list first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (tabHasItems(mTabForum)) {
                        mTabController.onClick(itemView.findViewById(R.id.tabForum));
                    }
                }
            });
            isFirstBind = false;
        } else if (tab != null) {
            // Here tab is the previously selected tab when it still has items, else the first tab
            // with items; clicking it re-attaches that tab's adapter.
            mTabController.onClick(tab);
            isFirstBind = false;
        }
    }

    /**
     * Looks up a tab's list by view identity; any other view, including null, counts as having no
     * items. Example: after a bind with an empty curatorThemes, tabHasItems(mTabTheme) is false.
     */
    private boolean tabHasItems(View tab) {
        ArrayList<?> list = null;
        if (tab == mTabForum) {
            list = liveSquares;
        } else if (tab == mTabAffiliate) {
            list = affiliateSales;
        } else if (tab == mTabTheme) {
            list = curatorThemes;
        }
        return list != null && list.size() > 0;
    }

    /**
     * Checks tabs in forum, affiliate, theme order and returns null when all three lists are null
     * or empty, in which case bindData selects nothing.
     */
    private TextView firstTabWithItems() {
        for (TextView tab : new TextView[]{mTabForum, mTabAffiliate, mTabTheme}) {
            if (tabHasItems(tab)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Theme pager: one theme per page, built fresh on each instantiation from curatorThemes at
     * that position.
     */
    private class ThemePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Caps the page count at 5: 3 themes give 3 pages, 8 give 5 and only the first five
            // are reachable.
            return curatorThemes.size() > 4 ? 5 : curatorThemes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its root view, which instantiateItem returns and
            // destroyItem removes.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_theme, container, false);

            TextView titleTextView = (TextView) contentsView.findViewById(R.id.titleText);
            TextView nameTextView = (TextView) contentsView.findViewById(R.id.name_text);
            ImageView imgLiveSquare = (ImageView) contentsView.findViewById(R.id.liveForum);
            ImageView imgbazaar = (ImageView) contentsView.findViewById(R.id.bazaar);
            LinearLayout bottomLayout = (LinearLayout) contentsView.findViewById(R.id.bottomLayout);
            MamemonFlagView mamemonImg = (MamemonFlagView) contentsView.findViewById(R.id.mamemon);
            TextView visitText = (TextView) contentsView.findViewById(R.id.visitText);
            TextView likeText = (TextView) contentsView.findViewById(R.id.likeText);

            // The background of mamemonImg is cast to AnimationDrawable and started on every page,
            // whether or not that view stays visible.
            AnimationDrawable anim = (AnimationDrawable) mamemonImg.getBackground();
            anim.start();

            // A flag counts as set only when it equals "Y"; null or any other value counts as
            // unset, since equals is called on the literal.
            String yesValue = "Y";
            if (!yesValue.equals(curatorThemes.get(position).getLiveBazaarYn())
                    && !yesValue.equals(curatorThemes.get(position).getLiveForumDisplayYn())
                    && !yesValue.equals(curatorThemes.get(position).getMameMonSpecialYn())) {
                // INVISIBLE rather than GONE keeps the bottom row's space in the layout when no
                // flag is set.
                bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                // At least one flag is set here; each badge is shown only for its own flag and
                // removed from the layout otherwise.
                bottomLayout.setVisibility(View.VISIBLE);

                if (!yesValue.equals(curatorThemes.get(position).getLiveBazaarYn())) {
                    imgbazaar.setVisibility(View.GONE);
                } else {
                    imgbazaar.setVisibility(View.VISIBLE);
                }

                if (!yesValue.equals(curatorThemes.get(position).getLiveForumDisplayYn())) {
                    imgLiveSquare.setVisibility(View.GONE);
                } else {
                    imgLiveSquare.setVisibility(View.VISIBLE);
                }

                if (!yesValue.equals(curatorThemes.get(position).getMameMonSpecialYn())) {
                    mamemonImg.setVisibility(View.GONE);
                } else {
                    mamemonImg.setVisibility(View.VISIBLE);
                }
            }
            titleTextView.setText(curatorThemes.get(position).getTitle());
            nameTextView.setText(curatorThemes.get(position).getNickName());
            String visitCnt = getDisplaycount(curatorThemes.get(position).getTotalPageView());
            String likeCnt = getDisplaycount(curatorThemes.get(position).getLikeCount());
            visitText.setText(visitCnt);
            likeText.setText(likeCnt);

            ImageView bannerImageView = (ImageView) contentsView.findViewById(R.id.all_list_banner);
            // The banner uses the default banner drawable both while loading and for an empty URI,
            // with memory and disk caching and RGB_565 bitmaps.
            DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)
                    .showImageOnLoading(R.drawable.qsquare_bnr_default640x297)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String bannerImagePath = curatorThemes.get(position).getBannerImage();
            // An empty or null path skips loading, leaving the freshly inflated view as the layout
            // defines it.
            if (!TextUtils.isEmpty(bannerImagePath)) {
                displayImage(bannerImagePath, bannerImageView, displayImageOptionsForBanner);
            }

            final ImageView iconProfileView = (ImageView) contentsView.findViewById(R.id.icon);
            // Profile images fade in over 500 ms and are scaled to the exact view size;
            // onLoadingComplete below then swaps in a rounded drawable.
            DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(500))
                    .showImageOnLoading(R.drawable.img_thm_profile50)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            String profileImg = curatorThemes.get(position).getProfileImage();

            if (!TextUtils.isEmpty(profileImg)) {
                displayImage(profileImg, iconProfileView, iconOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Start, failure and cancellation all show the default profile image.
                        iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // Corner radius is 36 dp converted to pixels, with no margin.
                            Drawable profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage
                                    , QstyleUtils.dipToPx(itemView.getContext(), 36.0f), 0);
                            iconProfileView.setImageDrawable(profileDrawable);
                        }
                        // The URI is stored as the view tag even when no bitmap came back.
                        iconProfileView.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                    }
                });
            } else {
                iconProfileView.setImageResource(R.drawable.img_thm_profile50);
            }

            contentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per page, so each page opens the connect URL of the
                    // theme at its index, read from the list current at click time.
                    startWebActivity(getContext(), curatorThemes.get(position).getConnectUrl());
                }
            });

            container.addView(contentsView);
            return contentsView;
        }
    }

    /**
     * Affiliate pager: each page lays out three consecutive sales in fixed slots.
     */
    private class AffiliatePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages are size/3 rounded up, forced to 5 above 12 items. Example: 7 sales give 7/3 =
            // 2 plus 1 for the remainder, so 3 pages; 12 give 4; 20 give 5, so only the first 15
            // are shown.
            return affiliateSales.size() > 12 ? 5 : affiliateSales.size() % 3 != 0 ? (affiliateSales.size() / 3) + 1 : (affiliateSales.size() / 3);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_affiliate, container, false);

            View item1 = contentsView.findViewById(R.id.item1);
            View item2 = contentsView.findViewById(R.id.item2);
            View item3 = contentsView.findViewById(R.id.item3);

            AffiliateSalesViewHolder affiliateItem1 = new AffiliateSalesViewHolder(item1);
            AffiliateSalesViewHolder affiliateItem2 = new AffiliateSalesViewHolder(item2);
            AffiliateSalesViewHolder affiliateItem3 = new AffiliateSalesViewHolder(item3);

            // Page p covers items 3p to 3p+2. The first slot has no else branch because every page
            // below getCount starts inside the list: with 7 items, page 2 starts at 6.
            int itemPos = position * 3;
            if (itemPos < affiliateSales.size()) {
                affiliateItem1.bindData(affiliateSales.get(itemPos));
            }
            
            if((itemPos + 1) < affiliateSales.size()) {
                affiliateItem2.bindData(affiliateSales.get(itemPos+1));
            } else {
                // Missing trailing slots become INVISIBLE so the filled slots keep their
                // positions; with 7 items, page 2 shows one item and two empty slots.
                item2.setVisibility(View.INVISIBLE);
            }

            if((itemPos + 2) < affiliateSales.size()) {
                affiliateItem3.bindData(affiliateSales.get(itemPos+2));
            } else {
                item3.setVisibility(View.INVISIBLE);
            }

            container.addView(contentsView);
            return contentsView;
        }
    }

    /**
     * Forum pager: same paging as the affiliate pager, three live squares per page bound through
     * LiveForumViewHolder.
     */
    private class LiveForumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Same rule as the affiliate count: 13 squares give 5 pages, and on the last page the
            // slots for indexes 13 and 14 stay invisible.
            return liveSquares.size() > 12 ? 5 : liveSquares.size() % 3 != 0 ? (liveSquares.size() / 3) + 1 : (liveSquares.size() / 3);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_forum, container, false);

            View item1 = contentsView.findViewById(R.id.item1);
            View item2 = contentsView.findViewById(R.id.item2);
            View item3 = contentsView.findViewById(R.id.item3);

            LiveForumViewHolder item1Holder = new LiveForumViewHolder(item1);
            LiveForumViewHolder item2Holder = new LiveForumViewHolder(item2);
            LiveForumViewHolder item3Holder = new LiveForumViewHolder(item3);

            // Slot indexes follow position * 3, as in the affiliate pager; each page creates new
            // holders on its freshly inflated views.
            int itemPos = position * 3;
            if (itemPos < liveSquares.size()) {
                item1Holder.bindData(liveSquares.get(itemPos));
            }

            if((itemPos + 1) < liveSquares.size()) {
                item2Holder.bindData(liveSquares.get(itemPos+1));
            } else {
                item2.setVisibility(View.INVISIBLE);
            }

            if((itemPos + 2) < liveSquares.size()) {
                item3Holder.bindData(liveSquares.get(itemPos+2));
            } else {
                item3.setVisibility(View.INVISIBLE);
            }

            container.addView(contentsView);
            return contentsView;
        }
    }

}
