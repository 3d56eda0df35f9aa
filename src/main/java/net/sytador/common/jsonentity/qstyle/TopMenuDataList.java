package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The main header's menus (contents QSquareTopMenu3): an array of three menu lists, market,
 * curation and store.
 */
public class TopMenuDataList extends ArrayList<TopMenuDataList.TopMenuData> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class TopMenuData extends ArrayList<TopMenuItem> {
        private static final long serialVersionUID = -3443478126809519894L;
    }

    public static class TopMenuItem {
        /**
         * Key of the title in the multi-language contents.
         */
        @SerializedName("SeqNo")
        private String mSeqNo;
        @SerializedName("Title")
        private String title;
        /**
         * The tab's URL, or a style:// link.
         */
        @SerializedName("Action")
        private String action;

        public String getmSeqNo() {
            return mSeqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }
}
