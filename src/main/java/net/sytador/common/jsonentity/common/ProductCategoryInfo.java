package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

/**
 * The category path of the goods page, as the page's script returns it: group, large, middle and
 * small category, each with code and name.
 */
public class ProductCategoryInfo {
    @SerializedName("group_cd")
    private String group_cd;
    @SerializedName("group_nm")
    private String group_nm;
    @SerializedName("gdlc_cd")
    private String gdlc_cd;
    @SerializedName("gdlc_nm")
    private String gdlc_nm;
    @SerializedName("gdmc_cd")
    private String gdmc_cd;
    @SerializedName("gdmc_nm")
    private String gdmc_nm;
    @SerializedName("gdsc_cd")
    private String gdsc_cd;
    @SerializedName("gdsc_nm")
    private String gdsc_nm;

    public String getGroup_cd() {
        return group_cd;
    }

    /**
     * Codes of group, large, middle and small category, always four entries. Entries deeper than
     * depth (0 = group only, 3 = down to the small category) are "".
     */
    public String[] getCategoryCodes(int depth) {
        return cut(new String[]{group_cd, gdlc_cd, gdmc_cd, gdsc_cd}, depth);
    }

    /**
     * Names in the same order and with the same depth rule as getCategoryCodes.
     */
    public String[] getCategoryNames(int depth) {
        return cut(new String[]{group_nm, gdlc_nm, gdmc_nm, gdsc_nm}, depth);
    }

    private String[] cut(String[] values, int depth) {
        for (int i = 0; i < values.length; i++) {
            if (i > depth || values[i] == null) {
                values[i] = "";
            }
        }
        return values;
    }
}
