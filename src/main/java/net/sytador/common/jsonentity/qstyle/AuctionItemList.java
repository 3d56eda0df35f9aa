/*
 * Gson model for a JSON array of auction goods. Each element carries its id, image, bid count,
 * price, link, end date, one name per language and a default name. getGoodsName picks the name
 * that matches the device language reported by QUtils and falls back to the default name.
 */
package net.sytador.common.jsonentity.qstyle;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.qlibrary.utils.QUtils;

public class AuctionItemList extends ArrayList<AuctionItemList.AuctionItem> {

    public static class AuctionItem {
        @SerializedName("GoodsNo")
        private String goodsNo;
        @SerializedName("GoodsImage")
        private String goodsImage;
        @SerializedName("GoodsName")
        private String goodsName;
        @SerializedName("GoodsNameKO")
        private String goodsNameKo;
        @SerializedName("GoodsNameEN")
        private String goodsNameEn;
        @SerializedName("GoodsNameJA")
        private String goodsNameJa;
        @SerializedName("GoodsNameZH_CN")
        private String goodsNameCn;
        @SerializedName("GoodsNameZH_HK")
        private String goodsNameHk;
        @SerializedName("GoodsNameID")
        private String goodsNameId;
        /**
         * Bid count, price and end date stay as the server's strings; nothing here parses them.
         */
        @SerializedName("BidCount")
        private String bidCount;
        @SerializedName("GoodsPrice")
        private String goodsPrice;
        @SerializedName("LinkURL")
        private String linkUrl;
        @SerializedName("AuctionEndDate")
        private String endDate;

        public String getGoodsNo() {
            return goodsNo;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        /**
         * Language codes are matched exactly: "zh" and "zh-hk" share the GoodsNameZH_HK name,
         * while "zh-cn" uses GoodsNameZH_CN. A code outside the list, or a localized name that is
         * null or empty, falls back to goodsName. For example, "fr" yields goodsName, and so does
         * "ja" when GoodsNameJA is empty.
         */
        public String getGoodsName(Context con) {
            String returnLaguage;
            String language = QUtils.getLangCodeByDeviceSetting(con);
            if (language.equals("ko")) {
                returnLaguage = goodsNameKo;
            } else if (language.equals("en")) {
                returnLaguage = goodsNameEn;
            } else if (language.equals("ja")) {
                returnLaguage = goodsNameJa;
            } else if (language.equals("zh-cn")) {
                returnLaguage = goodsNameCn;
            } else if (language.equals("zh") || language.equals("zh-hk")) {
                returnLaguage = goodsNameHk;
            } else if (language.equals("id")) {
                returnLaguage = goodsNameId;
            } else {
                // The empty string forces the fallback to goodsName just below.
                returnLaguage = "";
            }
            if (TextUtils.isEmpty(returnLaguage)) {
                returnLaguage = goodsName;
            }
            return returnLaguage;
        }

        public String getBidCount() {
            return bidCount;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getEndDate() {
            return endDate;
        }
    }

}
