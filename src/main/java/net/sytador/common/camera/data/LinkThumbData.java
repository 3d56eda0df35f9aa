package net.sytador.common.camera.data;

import android.text.TextUtils;

/**
 * Preview of a link from its Open Graph tags: page URL, site domain, title and image URL.
 */
public class LinkThumbData {

    private String mThumbUrl;
    private String mThumbDomain;
    private String mThumbTitle;
    private String mThumbImageUrl;

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public String getThumbDomain() {
        return mThumbDomain;
    }

    public void setThumbDomain(String thumbDomain) {
        mThumbDomain = thumbDomain;
    }

    public String getThumbTitle() {
        return mThumbTitle;
    }

    public void setThumbTitle(String thumbTitle) {
        mThumbTitle = thumbTitle;
    }

    public String getThumbImageUrl() {
        return mThumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        mThumbImageUrl = thumbImageUrl;
    }

    /** True when the link has a preview image URL. */
    public boolean isThumbImageUrl() {
        return !TextUtils.isEmpty(mThumbImageUrl);
    }
}
