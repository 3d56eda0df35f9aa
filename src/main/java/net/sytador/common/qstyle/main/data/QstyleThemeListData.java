/*
 * Maps a theme listing page: banners and themes with their total counts, plus three optional extra
 * sections of hot topics, seller items and popular curators. Getters count the extra sections,
 * parse the totals defensively and replace missing lists with empty ones.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QstyleThemeListData {

    @SerializedName("BannerList")
    private ArrayList<QstyleData> bannerList;
    @SerializedName("BannerTotalCount")
    private String bannerTotalCount;
    @SerializedName("HotTopicList")
    private ArrayList<HotTopics> hotTopicsList;
    @SerializedName("PopularCuratorList")
    private ArrayList<CategoryPopularCurator> popularCuratorList;
    @SerializedName("SellerAffiliateItemList")
    private ArrayList<CuratorLounge> sellerAffiliateItemList;

    @SerializedName("ThemeList")
    private ArrayList<QstyleData> themeList;
    @SerializedName("ThemeTotalCount")
    private String themeTotalCount;

    public ArrayList<HotTopics> getHotTopicsList() {
        return hotTopicsList;
    }

    public int getHotTopicsSize(){
        return hotTopicsList == null ? 0 : hotTopicsList.size();
    }

    public int getSellerItemSize() {
        return sellerAffiliateItemList == null ? 0 : sellerAffiliateItemList.size();
    }

    public int getgCuratorSize() {
        return popularCuratorList == null ? 0 : popularCuratorList.size();
    }
    public ArrayList<CuratorLounge> getSellerAffiliateItemList() {
        return sellerAffiliateItemList;
    }

    public ArrayList<CategoryPopularCurator> getPopularCuratorList() {
        return popularCuratorList;
    }

    // Number of non-empty extra sections (hot topics, seller items, curators)
    public int getExtraDataSectionSize(){
        // For example, two hot topics, an empty seller list and a null curator list give 1; the
        // result always lies between 0 and 3.
        int count=0;
        if(hotTopicsList!=null && hotTopicsList.size()>0) count++;
        if(sellerAffiliateItemList!=null && sellerAffiliateItemList.size()>0) count++;
        if(popularCuratorList!=null && popularCuratorList.size()>0) count++;

        return  count;
    }

    public int getBannerTotalCount() {
        // A null, empty or non-numeric total prints the stack trace and yields 0;
        // getThemeTotalCount below follows the same rule.
        int couunt = 0;
        try {
            couunt = Integer.parseInt(bannerTotalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return couunt;
    }

    public int getThemeTotalCount() {
        int couunt = 0;
        try {
            couunt = Integer.parseInt(themeTotalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return couunt;
    }

    /**
     * A missing list yields a new empty list that is not stored, so adding to it leaves this
     * object unchanged; a mapped list is returned itself.
     */
    public ArrayList<QstyleData> getBannerList() {
        return bannerList == null ? new ArrayList<QstyleData>() : bannerList;
    }

    public ArrayList<QstyleData> getThemeList() {
        return themeList == null ? new ArrayList<QstyleData>() : themeList;
    }
}
