package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The goods page's option state as its script hands it to the option drawer: the goods, the
 * option levels to choose from, the options already picked and the quantity.
 */
public class OptionViewData {
    @SerializedName("GoodsData")
    private GoodsData goodsData;
    @SerializedName("OptionList")
    private List<OptionData> optionList;
    @SerializedName("MultiOptionData")
    private MultiOptionData multiOptionData;
    @SerializedName("QtyData")
    private QtyData qtyData;

    public GoodsData getGoodsData() {
        return goodsData;
    }

    public List<OptionData> getOptionList() {
        return optionList;
    }

    public MultiOptionData getMultiOptionData() {
        return multiOptionData;
    }

    public QtyData getQtyData() {
        return qtyData;
    }

    void setMultiOptionData(MultiOptionData multiOptionData) {
        this.multiOptionData = multiOptionData;
    }

    void setQtyData(QtyData qtyData) {
        this.qtyData = qtyData;
    }

    public static class GoodsData {
        /**
         * "GB" for group-buy goods.
         */
        @SerializedName("GdType")
        private String gdType;

        public String getGdType() {
            return gdType;
        }
    }

    /**
     * One option level: its name, its type ("inventory" or "option") and the values to pick from.
     */
    public static class OptionData {
        @SerializedName("Level")
        private int level;
        @SerializedName("Name")
        private String name;
        @SerializedName("Type")
        private String type;
        @SerializedName("OptionDatailList")
        private List<OptionDetailData> optionDatailList;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<OptionDetailData> getOptionDatailList() {
            return optionDatailList;
        }
    }

    /**
     * One value of an option level. The selection mark is view state, not JSON.
     */
    public static class OptionDetailData {
        @SerializedName("SelNo")
        private String selNo;
        @SerializedName("SelClientValue")
        private String selClientValue;
        /**
         * "N" when sold out.
         */
        @SerializedName("InventoryYn")
        private String inventoryYn;
        private transient boolean mIsSelected;

        public String getSelNo() {
            return selNo;
        }

        public String getSelClientValue() {
            return selClientValue;
        }

        public String getInventoryYn() {
            return inventoryYn;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }
    }

    public static class MultiOptionData {
        @SerializedName("SelectedOptionCnt")
        private int selectedOptionCnt;
        @SerializedName("SelectedOptionList")
        private List<SelectedOptionData> selectedOptionList;

        public int getSelectedOptionCnt() {
            return selectedOptionCnt;
        }

        public List<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }
    }

    /**
     * An option combination already added; Index is what the page's removeMultiOption and
     * checkSelectedQty take.
     */
    public static class SelectedOptionData {
        @SerializedName("Index")
        private String index;
        @SerializedName("Name")
        private String name;
        @SerializedName("Qty")
        private int qty;

        public String getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public int getQty() {
            return qty;
        }
    }

    public static class QtyData {
        @SerializedName("CurrentQty")
        private int currentQty;

        public int getCurrentQty() {
            return currentQty;
        }
    }
}
