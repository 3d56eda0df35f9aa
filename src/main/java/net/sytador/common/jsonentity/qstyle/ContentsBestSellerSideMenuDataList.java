package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

/**
 * Best seller category icons (contents ContentsBestSellerSideMenu2). The item's public fields are
 * named as the contents keys.
 */
public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class ContentsBestSellerSideMenuData {
        public int SeqNo;
        public String Title;
        /**
         * The best seller group number of this category.
         */
        public String Action;
        /**
         * Icon file names inside the contents directory.
         */
        public String IconImage;
        public String IconImage3;
    }
}
