/*
 * Declares the callbacks a search list screen offers for switching groups, descending into
 * categories, restoring scroll position and setting one of three list modes. It also defines
 * SearchHistory, a Parcelable record of one search. SearchHistory carries the keyword, filters,
 * price range and four category levels. It can travel between Android components and be turned
 * back into a deep-link query with getUri.
 */
package net.sytador.common.qstyle;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public interface Searches {
    enum ListType {
        oneList,
        twoList,
        qPlayList
    }

    void changeGroup(String groupCode);

    void moveDownCategory(String categoryName, String categoryCode);

    void changeSelectionFromTop(int selectionFlish, int selectionFromTop);

    void initByListMode(ListType listMode);

    /**
     * The category arrays are indexed 0 to 3 by getUri as group, large, middle and small levels.
     * They must hold at least four entries.
     */
    class SearchHistory implements Parcelable {
        public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
            @Override
            public SearchHistory createFromParcel(Parcel in) {
                return new SearchHistory(in);
            }

            @Override
            public SearchHistory[] newArray(int size) {
                return new SearchHistory[size];
            }
        };

        public String searchType;
        public String filterDelivery;
        public String searchInput;
        String[] categoryCode;
        String[] categoryName;
        public String brandNo;
        public String minPrice;
        public String maxPrice;
        public String partialMatchOnOff;

        /**
         * Reads fields in exactly the order writeToParcel writes them. The two arrays are
         * preallocated with four slots, and readStringArray fills them in place. So the arrays
         * that were written must have had four entries for this read to succeed.
         */
        public SearchHistory(Parcel in) {
            categoryCode = new String[4];
            categoryName = new String[4];
            searchType = in.readString();
            searchInput = in.readString();
            filterDelivery = in.readString();
            minPrice = in.readString();
            maxPrice = in.readString();
            brandNo = in.readString();
            partialMatchOnOff = in.readString();
            in.readStringArray(categoryCode);
            in.readStringArray(categoryName);
        }

        /**
         * Keeps the given category arrays by reference rather than copying them, so later changes
         * by the caller show up here.
         */
        public SearchHistory(String searchType, String searchInput, String filterDelivery, String minPrice, String maxPrice, String brandNo, String partialMatchOnOff, String[] codes, String[] names) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.brandNo = brandNo;
            this.partialMatchOnOff = partialMatchOnOff;

            this.categoryCode = codes;
            this.categoryName = names;
        }

        /**
         * The field order here is the wire format and must stay in step with the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(searchType);
            dest.writeString(searchInput);
            dest.writeString(filterDelivery);
            dest.writeString(minPrice);
            dest.writeString(maxPrice);
            dest.writeString(brandNo);
            dest.writeString(partialMatchOnOff);
            dest.writeStringArray(categoryCode);
            dest.writeStringArray(categoryName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The deeplinkUrl is used as the prefix with no separator added, so it must already end
         * where a parameter can start. The keyword and category names pass through Uri.encode,
         * while the codes, prices and flags are appended as they are. For example, a null
         * searchInput yields "search_str=" followed by nothing.
         */
        public String getUri(String deeplinkUrl) {
            String keyword = deeplinkUrl + "search_str=" + Uri.encode(safety(searchInput), "UTF-8") +
                    "&group_code=" + safety(categoryCode[0]) +
                    "&gdlc_cd=" + safety(categoryCode[1]) +
                    "&gdmc_cd=" + safety(categoryCode[2]) +
                    "&gdsc_cd=" + safety(categoryCode[3]) +
                    "&min_price=" + safety(minPrice) +
                    "&max_price=" + safety(maxPrice) +
                    "&filterDelivery=" + safety(filterDelivery) +
                    "&partialMatchOnOff=" + safety(partialMatchOnOff) +
                    "&group_nm=" + Uri.encode(safety(categoryName[0]), "UTF-8") +
                    "&gdlc_nm=" + Uri.encode(safety(categoryName[1]), "UTF-8") +
                    "&gdmc_nm=" + Uri.encode(safety(categoryName[2]), "UTF-8") +
                    "&gdsc_nm=" + Uri.encode(safety(categoryName[3]), "UTF-8");
            return keyword;
        }

        /**
         * Maps null, the empty string and the literal text "null" to "", so no absent value ends
         * up as the word null in the query.
         */
        private String safety(String str) {
            return (TextUtils.isEmpty(str) || "null".equals(str)) ? "" : str;
        }
    }
}
