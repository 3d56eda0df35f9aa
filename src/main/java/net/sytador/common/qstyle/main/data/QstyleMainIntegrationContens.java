/*
 * Collects the sections of the integrated style main screen. Most lists are mapped by Gson from
 * the response, while time sales, theme and banner entries, and the category hot-topic,
 * seller-item and curator lists are filled later through setters. Several getters shuffle their
 * list in place on every call, so repeated reads see new orders, and any caller holding the list
 * sees that order too. Top banners are resolved from language-specific content using the device
 * and site languages, then cached on the object. Ranking lists are handed out through a
 * RankingData wrapper that is built fresh on each request.
 */
package net.sytador.common.qstyle.main.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.ContentsLanguage;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.AuctionItemList;
import net.sytador.common.utils.managers.PreferenceManager;

public class QstyleMainIntegrationContens {

    /**
     * Wraps the three ranking lists without copying them, so its getters shuffle the same list
     * objects that the outer class holds.
     */
    public class RankingData  {
        private ArrayList<LiveSquare> liveSquares;
        private ArrayList<AffiliateSale> affiliateSales;
        private ArrayList<CuratorTheme> curatorThemes;

        public RankingData(ArrayList<LiveSquare> liveSquares, ArrayList<AffiliateSale> affiliateSales, ArrayList<CuratorTheme> curatorThemes) {
            this.liveSquares = liveSquares;
            this.affiliateSales = affiliateSales;
            this.curatorThemes = curatorThemes;
        }

        /**
         * Shuffles in place on each call before returning, so two calls return the same list in
         * different orders; a null list is returned as is.
         */
        public ArrayList<LiveSquare> getLiveSquares() {
            if(liveSquares != null)
                Collections.shuffle(liveSquares);
            return liveSquares;
        }

        public ArrayList<AffiliateSale> getAffiliateSales() {
            if(affiliateSales != null)
                Collections.shuffle(affiliateSales);
            return affiliateSales;
        }

        public ArrayList<CuratorTheme> getThemes() {
            if(curatorThemes != null)
                Collections.shuffle(curatorThemes);
            return curatorThemes;
        }
    }

    @SerializedName("TopBanner")
    private TopBanner topBannerDatas;
    @SerializedName("TopBannerList")
    private ArrayList<TopBanner> topBannerList;

    @SerializedName("TobBannerListMultiLang")
    private ContentsLanguage topbannerContents;
    @SerializedName("ShoppingTalkPost2")
    private ArrayList<ShoppingTalkPost> shoppingTalkPostList;
    @SerializedName("CuratorTheme")
    private ArrayList<CuratorTheme> curatorThemeList;
    @SerializedName("ThemeRanking")
    private ArrayList<CuratorTheme> curatorThemesRanking;
    @SerializedName("CuratorLounge")
    private ArrayList<CuratorLounge> curatorLoungeList;
    @SerializedName("ShoppingTalkItem2")
    private ArrayList<ShoppingTalkItem> shoppingTalkItemList;
    @SerializedName("PopularCurator")
    private ArrayList<PopularCurator> popularCuratorList;
    @SerializedName("HotTopics")
    private ArrayList<HotTopics> hotTopicsList;
    @SerializedName("BestSellers")
    private BestSellers bestSellers;
    @SerializedName("DailyDeal")
    private ArrayList<SytadorSearchAPIResult> dailyDealsList;
    @SerializedName("GroupBuy")
    private ArrayList<SytadorSearchAPIResult> groupBuysList;
    @SerializedName("BrandZone")
    private ArrayList<BrandZone> brandZonesList;
    @SerializedName("BottomBanner")
    private ArrayList<BottomBanner> bottomBannersList;
    @SerializedName("BottomFixedBanner")
    private BottomFixedBanner bottomFixedBanner;
    @SerializedName("QSquareItem")
    private ArrayList<Qsquare> qsquareList;

    @SerializedName("QFlierItem")
    private ArrayList<Qflier> qflierList;

    @SerializedName("PopularQstore")
    private ArrayList<PopularQstore> popularQstores;

    /**
     * Reorders the stored list itself on every call, so an adapter already holding the list also
     * sees the new order.
     */
    public ArrayList<PopularQstore> getPopularQstores() {
        if(popularQstores != null)
            Collections.shuffle(popularQstores);
        return popularQstores;
    }

    @SerializedName("ThemeLiveForum")
    private ArrayList<ThemeLiveForum> liveForumList;
    public ArrayList<ThemeLiveForum> getLiveForumList() { return liveForumList; }

    /**
     * Cache for getTopBannerList; it has no JSON key and is filled on the first call that finds it
     * null or empty.
     */
    private ArrayList<TopBanner> multiTopBannerList;

    // Prefers the language-specific banner list, falling back to the plain list
    public ArrayList<TopBanner> getTopBannerList(Context con) {
        // Rebuilds only while the cache is null or empty. An empty parsed result is therefore
        // parsed again on the next call, while a non-empty one is kept even if the language
        // changes later.
        if(multiTopBannerList == null || multiTopBannerList.size() == 0) {
            if(topbannerContents != null){
                // The device language comes from preferences and the site language from the
                // application info; both are passed so the content object can choose its matching
                // entry.
                String deviceLan = PreferenceManager.getInstance(con).getLanguageType();
                String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                // Gson parses the chosen content into a list of TopBanner through a TypeToken,
                // because a generic list type cannot be given as a plain class.
                multiTopBannerList = new Gson().fromJson(topbannerContents.getContentsElement(deviceLan, siteLan),
                        new TypeToken<List<TopBanner>>() {
                        }.getType());
            } else {
                // Without multi-language content the plain TopBanner list is shared rather than
                // copied, and it may itself be null.
                multiTopBannerList = this.topBannerList;
            }
        }

        return multiTopBannerList;
    }

    public ArrayList<CategoryBanner> getCategoryBannerList() {
        return categoryBannerList;
    }

    @SerializedName("CategoryBanner2")
    private ArrayList<CategoryBanner> categoryBannerList;

    public ArrayList<CuratorTheme> getCuratorThemeList() {
        return curatorThemeList;
    }

    public ArrayList<CuratorLounge> getCuratorLoungeList() {
        return curatorLoungeList;
    }

    public ArrayList<ShoppingTalkItem> getShoppingTalkItemList() {
        return shoppingTalkItemList;
    }

    public ArrayList<ShoppingTalkPost> getShoppingTalkPostList() {
        return shoppingTalkPostList;
    }

    public ArrayList<PopularCurator> getPopularCuratorList() {
        return popularCuratorList;
    }

    public ArrayList<HotTopics> getHotTopicsList() {
        return hotTopicsList;
    }

    public BestSellers getBestSellers() {
        return bestSellers;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealsList() {
        return dailyDealsList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuysList() {
        return groupBuysList;
    }

    public ArrayList<BrandZone> getBrandZonesList() {
        return brandZonesList;
    }

    public ArrayList<BottomBanner> getBottomBannersList() {
        return bottomBannersList;
    }

    public BottomFixedBanner getBottomFixedBanner() {
        return bottomFixedBanner;
    }

    public ArrayList<Qsquare> getQsquareList() {
        return qsquareList;
    }

    public ArrayList<Qflier> getQflierList() {
        return qflierList;
    }

    /**
     * Not part of the mapped response; callers set it through setTimeSaleList.
     */
    private ArrayList<SytadorSearchAPIResult> timeSaleList;


    public void setTimeSaleList(ArrayList<SytadorSearchAPIResult> timeSaleList) {
        this.timeSaleList = timeSaleList;
    }

    public ArrayList<SytadorSearchAPIResult> getTimeSaleList() {
        return timeSaleList;
    }

    /**
     * Theme and banner QstyleData entries, filled through setters after mapping rather than from
     * this response.
     */
    private ArrayList<QstyleData> qstyleAllDataList;
    private ArrayList<QstyleData> qstyleAllSpecialList;

    public ArrayList<QstyleData> getQstyleThemeList() {
        return qstyleAllDataList;
    }

    public void setQstyleThemeList(ArrayList<QstyleData> list) {
        this.qstyleAllDataList = list;
    }

    /**
     * Appends to the existing theme list, so setQstyleThemeList must have stored a non-null list
     * first; otherwise addAll is called on null and throws NullPointerException.
     */
    public void addQstyleThemeList(ArrayList<QstyleData> list) {
        qstyleAllDataList.addAll(list);
    }

    public ArrayList<QstyleData> getQstyleBannerList() {
        return qstyleAllSpecialList;
    }

    public void setQstyleBannerList(ArrayList<QstyleData> list) {
        this.qstyleAllSpecialList = list;
    }

    @SerializedName("AuctionItemList")
    private AuctionItemList auctionItems;

    @SerializedName("LiveSquareRanking")
    private ArrayList<LiveSquare> liveSquaresRanking;

    @SerializedName("AffiliateSalesRanking")
    private ArrayList<AffiliateSale> affiliateSalesRanking;

    /**
     * Builds a new wrapper on each call around the same three ranking lists; the curator theme
     * list is the one mapped from ThemeRanking.
     */
    public RankingData getRankingData() {
        return new RankingData(liveSquaresRanking, affiliateSalesRanking, curatorThemesRanking);
    }

    /**
     * This list and the category seller-item and category curator lists below are filled by
     * callers through their setters, not from JSON keys.
     */
    private ArrayList<HotTopics> categoryHotTopicList;

    public ArrayList<HotTopics> getCategoryHotTopicList() {
        return categoryHotTopicList;
    }

    public void setCategoryHotTopicList(ArrayList<HotTopics> list) {
        this.categoryHotTopicList = list;
    }

    private ArrayList<CuratorLounge> categorySellerAffiliateItemList;

    public ArrayList<CuratorLounge> getCategorySellerAffiliateItemList() {
        return categorySellerAffiliateItemList;
    }

    public void setCategorySellerAffiliateItemList(ArrayList<CuratorLounge> list) {
        this.categorySellerAffiliateItemList = list;
    }

    private ArrayList<CategoryPopularCurator> categoryPopularCuratorList;

    public ArrayList<CategoryPopularCurator> getCategoryPopularCuratorList() {
        return categoryPopularCuratorList;
    }

    public void setCategoryPopularCuratorList(ArrayList<CategoryPopularCurator> list) {
        this.categoryPopularCuratorList = list;
    }

    public AuctionItemList getAuctionItems() {
        return auctionItems;
    }
}
