/*
 * Gson-mapped model of a search response: page totals, the main goods list, nested category
 * groups, an expanded block of per-section lists and counts, and a property block with a type and
 * mobile URL. Each nested class holds one JSON object keyed by its @SerializedName names. The
 * outer page getters and ExpendData's size helpers turn an absent block into 0 rather than null.
 * Section counts arrive as strings and are parsed only when their getters run, so a non-numeric
 * count fails at that call, not while Gson builds the object. The SearchResultData subclass lets
 * the same shape nest again under "d".
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultDataList {
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Holds the paging totals but has no accessors of its own; the outer class reads its private
     * fields directly in getTotalSize and getTotalPage.
     */
    public static class PageInfo {
        @SerializedName("TotalSize")
        private int totalSize;
        @SerializedName("TotalPage")
        private int totalPage;
    }

    /**
     * One category bucket of the result. Gson builds it from the server's object, or a caller
     * builds it with the two-argument constructor, which leaves the count at 0 and the URL null.
     */
    public static class CategorySearchResult {
        @SerializedName("CategoryCode")
        private String categoryCode;
        @SerializedName("CategoryName")
        private String categoryName;
        @SerializedName("ResultCount")
        private int resultCount;
        private int selectedState;
        @SerializedName("ConnectUrl")
        private String connectUrl;

        public CategorySearchResult() {}

        /**
         * Takes the name first and the code second, the reverse of the field order; swapping the
         * arguments silently stores the code as the name.
         */
        public CategorySearchResult(String categoryName, String categoryCode) {
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getResultCount() {
            return resultCount;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setResultCount(int resultCount) {
            this.resultCount = resultCount;
        }

        public int getSelectedState() {
            return selectedState;
        }

        public void setSelectedState(int selectedState) {
            this.selectedState = selectedState;
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }

    /**
     * Property block of the response; both fields stay null when the "Prop" key is absent.
     */
    public static class PropertyResult {
        @SerializedName("type")
        private String type;
        @SerializedName("url_mobile")
        private String urlMobile;

        public String getType() {
            return type;
        }

        public String getUrlMobile() {
            return urlMobile;
        }
    }

    public static class SearchBrand {
        @SerializedName("BRAND_NM")
        private String brandName;
        @SerializedName("BRAND_NO")
        private String brandNo;
        @SerializedName("LOGO_IMAGE")
        private String logoImage;
        @SerializedName("FEATURED_BRAND_YN")
        private String featuredBrandYn;

        public String getBrandName() {
            return brandName;
        }

        public String getBrandNo() {
            return brandNo;
        }

        /**
         * True only for the exact upper-case string "Y"; null, "y" or "N" all give false.
         */
        public boolean isFeaturedBrand() {
            return "Y".equals(featuredBrandYn);
        }

        public String getLogoImage() {
            return logoImage;
        }

        /**
         * Lets a caller override the flag that isFeaturedBrand reads.
         */
        public void setFeaturedBrandYn(String featuredBrandYn) {
            this.featuredBrandYn = featuredBrandYn;
        }
    }

    /**
     * Per-tab URLs for the search screen; each one is null when its key is missing.
     */
    public static class SearchTabUrl {
        @SerializedName("QSQAURE_MARKET_URL")
        private String qsquareMarketUrl;
        @SerializedName("QSPECIAL_URL")
        private String qspecialUrl;
        @SerializedName("POST_URL")
        private String postUrl;
        @SerializedName("CURATOR_URL")
        private String curatorUrl;
        @SerializedName("ITEMS_URL")
        private String itemsUrl;

        public String getQsquareMarketUrl() {
            return qsquareMarketUrl;
        }

        public String getQspecialUrl() {
            return qspecialUrl;
        }

        public String getPostUrl() {
            return postUrl;
        }

        public String getCuratorUrl() {
            return curatorUrl;
        }

        public String getItemsUrl() {
            return itemsUrl;
        }
    }

    /**
     * Expanded search block. Most sections come as a pair: a count string and a list of items. The
     * int count getters parse the server's count, while the size getters count the list actually
     * received, so the two can differ; for example, the server may report 120 curators but send 10
     * entries, giving getCuratorCount 120 and getCuratorSize 10.
     */
    public static class ExpendData {
        /**
         * A single-level list, unlike the outer DumyData field, which is a list of lists.
         */
        @SerializedName("DumyDataEx")
        private List<CategorySearchResult> categoryList;
        @SerializedName("SearchQSpecialCount")
        private String searchQSpecialCount;
        @SerializedName("SearchQSpecial")
        private List<BannerDataList.BannerDataItem> searchQspecialList;
        @SerializedName("QSpecialKeywordPlus")
        private List<BannerDataList.BannerDataItem> qspecialPlusList;
        @SerializedName("SearchTalkItemsCount")
        private String talkItemCount;
        @SerializedName("SearchTalkItemsInfo")
        private List<SytadorSearchAPIResult> searchTalkItemList;
        @SerializedName("SearchQSquareQFlierCount")
        private String qsquareFlierCount;
        @SerializedName("SearchQSquareQFlierInfo")
        private List<SytadorSearchAPIResult> searchSquareFlierList;
        @SerializedName("SearchQFlierInfo")
        private List<SytadorSearchAPIResult> searchQFlierList;
        @SerializedName("SearchShopMasterCount")
        private String shopMasterCount;
        @SerializedName("SearchShopMasterInfo")
        private List<BannerDataList.BannerDataItem> shopMasterList;
        @SerializedName("SearchCuratorCount")
        private String curatorCount;
        @SerializedName("SearchCuratorInfo")
        private List<BannerDataList.BannerDataItem> curatorList;
        @SerializedName("SearchGalleryCount")
        private String galleryCount;
        @SerializedName("SearchGallery")
        private List<BannerDataList.BannerDataItem> galleryList;
        @SerializedName("SearchShoppingTalkCount")
        private String searchShoppingTalkCount;
        @SerializedName("SearchShoppingTalkPost")
        private List<BannerDataList.BannerDataItem> searchShoppingTalkPost;
        @SerializedName("SearchMinishopCount")
        private String searchMinishopCount;
        @SerializedName("SearchMiniShop")
        private List<BannerDataList.BannerDataItem> searchMinishopList;
        @SerializedName("SearchPlusItems")
        private List<SytadorSearchAPIResult> plusItemList;
        @SerializedName("SearchShopKeywordItems")
        private List<SytadorSearchAPIResult> shopKeywordList;
        @SerializedName("SearchBrand")
        private List<SearchBrand> searchBrandList;
        @SerializedName("SearchQsquareTabUrl")
        private SearchTabUrl searchTabUrl;

        public List<CategorySearchResult> getCategoryList() {
            return categoryList;
        }

        public List<BannerDataList.BannerDataItem> getQspecialPlusList() {
            return qspecialPlusList;
        }

        public List<SearchBrand> getSearchBrandList() {
            return searchBrandList;
        }

        public List<SytadorSearchAPIResult> getSearchTalkItemList() {
            return searchTalkItemList;
        }

        /**
         * A null or empty string gives 0; otherwise Integer.parseInt runs, so "12" gives 12, while
         * text such as "12 " or "n/a" throws NumberFormatException. The other count getters follow
         * the same rule.
         */
        public int getTalkItemCount() {
            return !TextUtils.isEmpty(talkItemCount) ? Integer.parseInt(talkItemCount) : 0;
        }

        public int getQsquareFlierCount() {
            return !TextUtils.isEmpty(qsquareFlierCount) ? Integer.parseInt(qsquareFlierCount) : 0;
        }

        public List<SytadorSearchAPIResult> getSearchSquareFlierList() {
            return searchSquareFlierList;
        }

        public List<SytadorSearchAPIResult> getSearchQFlierList() {
            return searchQFlierList;
        }

        public int getShopMasterCount() {
            return !TextUtils.isEmpty(shopMasterCount) ? Integer.parseInt(shopMasterCount) : 0;
        }

        public int getCuratorCount() {
            return !TextUtils.isEmpty(curatorCount) ? Integer.parseInt(curatorCount) : 0;
        }

        public int getGalleryCount() {
            return !TextUtils.isEmpty(galleryCount) ? Integer.parseInt(galleryCount) : 0;
        }

        public List<BannerDataList.BannerDataItem> getGalleryList() {
            return galleryList;
        }

        public List<BannerDataList.BannerDataItem> getCuratorList() {
            return curatorList;
        }

        public List<BannerDataList.BannerDataItem> getShopMasterList() {
            return shopMasterList;
        }

        public int getSearchShoppingTalkCount() {
            return !TextUtils.isEmpty(searchShoppingTalkCount) ? Integer.parseInt(searchShoppingTalkCount) : 0;
        }

        public int getSearchMinishopCount() {
            return !TextUtils.isEmpty(searchMinishopCount) ? Integer.parseInt(searchMinishopCount) : 0;
        }

        public int getSearchQSpecialCount() {
            return !TextUtils.isEmpty(searchQSpecialCount) ? Integer.parseInt(searchQSpecialCount) : 0;
        }

        /**
         * Counts the received QSpecial list through its getter and returns 0 when the key was
         * absent and the list is null.
         */
        public int getQspecialItemsSize() {
            return getSearchQspecialList() != null ? getSearchQspecialList().size() : 0;
        }

        public int getPostItemsSize() {
            return getSearchShoppingTalkPost() != null ? getSearchShoppingTalkPost().size() : 0;
        }

        /**
         * Measured on the talk items list, the same list that getSearchTalkItemList returns.
         */
        public int getCurationItemsSize() {
            return getSearchTalkItemList() != null ? getSearchTalkItemList().size() : 0;
        }

        public int getCuratorSize() {
            return getCuratorList() != null ? getCuratorList().size() : 0;
        }

        public List<BannerDataList.BannerDataItem> getSearchQspecialList() {
            return searchQspecialList;
        }

        public List<BannerDataList.BannerDataItem> getSearchShoppingTalkPost() {
            return searchShoppingTalkPost;
        }

        public List<BannerDataList.BannerDataItem> getSearchMinishopList() {
            return searchMinishopList;
        }

        public List<SytadorSearchAPIResult> getPlusItemList() {
            return plusItemList;
        }

        public List<SytadorSearchAPIResult> getShopKeywordList() {
            return shopKeywordList;
        }

        public SearchTabUrl getSearchTabUrl() {
            return searchTabUrl;
        }
    }

    @SerializedName("PageInfo")
    private PageInfo pageInfo;
    /**
     * Main goods results. This is null, not empty, when "ResultList" is missing, so callers must
     * check it before iterating.
     */
    @SerializedName("ResultList")
    private List<SytadorSearchAPIResult> goodsList;
    /**
     * Each inner list is one group of CategorySearchResult entries.
     */
    @SerializedName("DumyData") //Category
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
    @SerializedName("Expand")
    private ExpendData expandData;
    @SerializedName("Prop")
    private PropertyResult propertyResult;
    /**
     * Filled only when the raw answer is parsed: the same data one level down, under "d".
     */
    @SerializedName("d")
    private SearchResultData searchResultData;

    /**
     * The search data under "d" of a raw answer, with the outer class's getters.
     */
    public static class SearchResultData extends SearchResultDataList {
    }

    /**
     * Returns 0 when the response had no "PageInfo" object, so an absent block reads the same as
     * zero results.
     */
    public int getTotalSize() {
        return pageInfo != null ? pageInfo.totalSize : 0;
    }

    public int getTotalPage() {
        return pageInfo != null ? pageInfo.totalPage : 0;
    }

    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }

    public ExpendData getExpandData() {
        return expandData;
    }

    public PropertyResult getPropertyResult() {
        return propertyResult;
    }

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }
}
