/*
 * A Gson-filled list of currency choices, each giving its code through getTitle and its display
 * unit through getUnitCode.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The selectable currencies (contents ContentsCurrency): code in Title, display unit in UnitCode.
 */
public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Gson fills the fields from the named keys, and a key missing from the JSON leaves its field
     * null.
     */
    public static class GroupDataItem {
        @SerializedName("Title")
        private String title;
        @SerializedName("UnitCode")
        private String unitCode;

        public String getTitle() {
            return title;
        }

        public String getUnitCode() {
            return unitCode;
        }
    }
}
