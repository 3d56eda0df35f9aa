package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

/**
 * Intro screen contents (ContentsIntroBanner): the image shown behind the intro.
 */
public class IntroImageContents {
    @SerializedName("IntroData")
    private IntroData introData;

    public IntroData getIntroData() {
        return introData;
    }

    public static class IntroData {
        /**
         * Image path relative to the contents directory, without the ".dat" the file carries.
         */
        @SerializedName("ImgPath")
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }
    }
}
