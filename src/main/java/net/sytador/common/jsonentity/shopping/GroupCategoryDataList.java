package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The category groups shown as buttons under lists (contents ContentsGroupCategory).
 */
public class GroupCategoryDataList extends ArrayList<GroupCategoryDataList.GroupCategoryData> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class GroupCategoryData {
        /**
         * Key of the title in the multi-language contents.
         */
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        /**
         * Icon file name inside the contents directory.
         */
        @SerializedName("IconImage4")
        private String iconImage4;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getIconImage4() {
            return iconImage4;
        }
    }
}
