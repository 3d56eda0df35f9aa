package net.sytador.qlibrary.contents;

/**
 * Where a delivered contents file lives and which version it is.
 */
public class ContentsLoadData {
    private final String mContentsDir;
    private final String mContentsPath;
    private final String mContentsVersion;
    private final String mRawString;

    ContentsLoadData(String contentsDir, String contentsPath, String contentsVersion, String rawString) {
        mContentsDir = contentsDir;
        mContentsPath = contentsPath;
        mContentsVersion = contentsVersion;
        mRawString = rawString;
    }

    /** The contents folder, ending with a separator. */
    public String getContentsDir() {
        return mContentsDir;
    }

    /** Full path of the json file. */
    public String getContentsPath() {
        return mContentsPath;
    }

    public String getContentsVersion() {
        return mContentsVersion;
    }

    /** The file's text; set only by ContentsManager.getContentsRawString. */
    public String getRawString() {
        return mRawString;
    }
}
