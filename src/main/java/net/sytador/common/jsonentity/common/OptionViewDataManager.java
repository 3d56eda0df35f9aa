package net.sytador.common.jsonentity.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keeps the option state of the goods page shown in the option drawer. The page sends it as JSON,
 * percent-encoded where the parameter name says so.
 */
public class OptionViewDataManager {
    private final Gson mGson = new Gson();
    private OptionViewData mOptionViewData;
    private SelectInventoryData mSelectInventoryData;
    private OptionInventoryData mOptionInventoryData;
    private AddMultiOptionData mAddMultiOptionData = new AddMultiOptionData();
    private String mCurrentPageGoodsCode;

    public void setOptionViewData(String percentEncodedJson) {
        mOptionViewData = parse(Uri.decode(percentEncodedJson), OptionViewData.class);
    }

    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    /**
     * Takes the picked options and quantity from the page's data into the current option view
     * data. Nothing happens before setOptionViewData.
     */
    public void setQtySelectedOptionData(String percentEncodedJson) {
        applySelectedData(Uri.decode(percentEncodedJson));
    }

    /**
     * Same as setQtySelectedOptionData, for the plain JSON the page answers a quantity change with.
     */
    public void setChangeQtySelectedData(String json) {
        applySelectedData(json);
    }

    private void applySelectedData(String json) {
        OptionViewData selected = parse(json, OptionViewData.class);
        if (mOptionViewData != null && selected != null) {
            if (selected.getMultiOptionData() != null) {
                mOptionViewData.setMultiOptionData(selected.getMultiOptionData());
            }
            if (selected.getQtyData() != null) {
                mOptionViewData.setQtyData(selected.getQtyData());
            }
        }
    }

    /**
     * Reads the page's answer to an inventory pick: the level that was picked and the values of
     * the next level.
     */
    public void setNextOptionInventoryData(String json) {
        InventoryInfo info = parse(json, InventoryInfo.class);
        if (info != null) {
            mSelectInventoryData = info.selectInventoryData;
            mOptionInventoryData = info.optionInventoryData;
        }
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    public OptionInventoryData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    /**
     * The option combination being put together for the next add.
     */
    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    public void resetSendAddMultiOptionData() {
        mAddMultiOptionData = new AddMultiOptionData();
    }

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String goodsCode) {
        mCurrentPageGoodsCode = goodsCode;
    }

    /**
     * Null for null or empty JSON.
     */
    private <T> T parse(String json, Class<T> type) {
        return mGson.fromJson(json, type);
    }

    private static class InventoryInfo {
        @SerializedName("SelectInventoryData")
        private SelectInventoryData selectInventoryData;
        @SerializedName("OptionInventoryData")
        private OptionInventoryData optionInventoryData;
    }

    public static class SelectInventoryData {
        /**
         * The level picked, as text.
         */
        @SerializedName("Level")
        private String level;

        public String getLevel() {
            return level;
        }
    }

    public static class OptionInventoryData {
        /**
         * The level whose values follow (1-based).
         */
        @SerializedName("Level")
        private int level;
        @SerializedName("OptionDatailList")
        private List<OptionViewData.OptionDetailData> optionDatailList;

        public int getLevel() {
            return level;
        }

        public List<OptionViewData.OptionDetailData> getOptionDatailList() {
            return optionDatailList;
        }
    }

    public static class AddMultiOptionData {
        private int mQty;

        public int getQty() {
            return mQty;
        }

        public void setQty(int qty) {
            mQty = qty;
        }
    }
}
