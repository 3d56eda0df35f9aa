/*
 * Gson fills the list straight from a JSON array, one ImageData per element, reading "img_l" and
 * "img_s" into the two private fields. The setters let code change an entry after parsing.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The goods' images from GetAdditionalImgURL: a list of large and small image URLs.
 */
public class DetailImageData extends ArrayList<DetailImageData.ImageData> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class ImageData {
        @SerializedName("img_l")
        private String mImgL;
        @SerializedName("img_s")
        private String mImgS;

        /**
         * Gson uses this no-argument constructor for each entry, and code can also create entries
         * with it and fill them through the setters.
         */
        public ImageData() {
        }

        public String getmImgL() {
            return mImgL;
        }

        public void setmImgL(String imgL) {
            mImgL = imgL;
        }

        public String getmImgS() {
            return mImgS;
        }

        public void setmImgS(String imgS) {
            mImgS = imgS;
        }
    }
}
