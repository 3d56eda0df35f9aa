package net.sytador.common.camera.data;

import java.io.Serializable;

/**
 * One photo or video of the device's media store. Degree and duration arrive as the store's
 * strings and are read back as numbers (0 when not a number).
 */
public class MediaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mId;
    private String mUri;
    private String mThumbnailUri;
    private String mDegree;
    private String mDuration;
    private boolean mSelected;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        mThumbnailUri = thumbnailUri;
    }

    /** Rotation in degrees (0, 90, 180, 270). */
    public int getDegree() {
        return (int) parseLong(mDegree);
    }

    public void setDegree(String degree) {
        mDegree = degree;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return parseLong(mDuration);
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public boolean isSelected() {
        return mSelected;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
