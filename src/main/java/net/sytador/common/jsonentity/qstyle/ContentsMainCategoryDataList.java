/*
 * Gson model of a four-level category tree read from a JSON array: each GroupData holds GdlcData
 * entries, each of those holds GdmcData entries, and each of those holds GdscData entries. Every
 * level has a code and a name; groups also carry up to four images and an info string. Group
 * numbers arrive as strings and are parsed to int when read. The two name setters let callers
 * replace display names after parsing.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Lowest level of the tree, reached through GdmcData.getGdscList.
     */
    public static class GdscData {
        @SerializedName("GDSC_Name")
        private String gdscName;
        @SerializedName("GDSC_Code")
        private String gdscCode;

        public String getGdscCode() {
            return gdscCode;
        }

        public String getGdscName() {
            return gdscName;
        }

        public void setGdscName(String gdscName) {
            this.gdscName = gdscName;
        }
    }

    public static class GdmcData {
        @SerializedName("GDMC_Name")
        private String gdmcName;
        @SerializedName("GDMC_Code")
        private String gdmcCode;
        /**
         * Read from the "SubCategory" key, the same key GroupData uses for its GdlcData list; each
         * class maps that key to its own child type.
         */
        @SerializedName("SubCategory")
        private List<GdscData> gdscList;

        public String getGdmcCode() {
            return gdmcCode;
        }

        public String getGdmcName() {
            return gdmcName;
        }

        public List<GdscData> getGdscList() {
            return gdscList;
        }

        public void setGdmcName(String gdmcName) {
            this.gdmcName = gdmcName;
        }
    }

    /**
     * Second level of the tree. It has its own GR_Number and GR_Name keys, the same ones GroupData
     * reads.
     */
    public static class GdlcData {
        @SerializedName("GDLC_Code")
        private String gdlcCode;
        @SerializedName("GDLC_Name")
        private String gdlcName;
        @SerializedName("GR_Number")
        private String grNumber;
        @SerializedName("GR_Name")
        private String grName;
        @SerializedName("GDLC_Image")
        private String gdlcImage;
        @SerializedName("GDMC_Data")
        private List<GdmcData> gdmcList;

        /**
         * Null or empty gives 0; otherwise Integer.parseInt runs, so "3" gives 3 and non-digit
         * text throws NumberFormatException.
         */
        public int getGrNumber() {
            return !TextUtils.isEmpty(grNumber) ? Integer.parseInt(grNumber) : 0;
        }

        public String getGrName() {
            return grName;
        }

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            return gdlcName;
        }

        public String getGdlcImage() {
            return gdlcImage;
        }

        public List<GdmcData> getGdmcList() {
            return gdmcList;
        }
    }

    /**
     * Top level of the tree, one per element of the outer list.
     */
    public static class GroupData {
        @SerializedName("GR_Name")
        private String grName;
        @SerializedName("GR_Number")
        private String grNumber;
        @SerializedName("GR_Image")
        private String grImage;
        @SerializedName("GR_Image2")
        private String grImage2;
        @SerializedName("GR_Image3")
        private String grImage3;
        @SerializedName("GR_Image4")
        private String grImage4;
        @SerializedName("GR_GDInfo")
        private String grGdInfo;
        /**
         * Null when the key is absent; getGdlcList returns this field unchanged.
         */
        @SerializedName("SubCategory")
        private List<GdlcData> gdlcList;

        public List<GdlcData> getGdlcList() {
            return gdlcList;
        }

        /**
         * Same parse rule as GdlcData.getGrNumber: null or empty gives 0, and other non-numeric
         * text throws.
         */
        public int getGrNumber() {
            return !TextUtils.isEmpty(grNumber) ? Integer.parseInt(grNumber) : 0;
        }

        public String getGrName() {
            return grName;
        }

        public String getGrImage() {
            return grImage;
        }

        public String getGrImage2() {
            return grImage2;
        }

        public String getGrImage3() {
            return grImage3;
        }

        public String getGrImage4() {
            return grImage4;
        }

        public String getGrGdInfo() {
            return grGdInfo;
        }
    }

}
