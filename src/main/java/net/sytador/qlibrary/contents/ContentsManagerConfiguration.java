package net.sytador.qlibrary.contents;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

/**
 * Where ContentsManager gets its contents from. The contents live next to the open API on the same
 * server: for an open API URL "http://host:port/api" the contents root is
 * "http://host:port/contents/".
 */
public class ContentsManagerConfiguration {
    private final Context mContext;
    private String mOpenApiURL;
    private final String mApiKey;
    private final String mAppCode;
    private final RequestQueue mRequestQueue;
    private final String mUserAgent;
    private final String mContentsVersionFileName;
    private final String mTestContentsName;
    private final String mTestContentsUrl;

    private ContentsManagerConfiguration(Builder builder) {
        mContext = builder.mContext;
        mOpenApiURL = builder.mOpenApiURL;
        mApiKey = builder.mApiKey;
        mAppCode = builder.mAppCode;
        mRequestQueue = builder.mRequestQueue;
        mUserAgent = builder.mUserAgent;
        mContentsVersionFileName = builder.mContentsVersionFileName;
        mTestContentsName = builder.mTestContentsName;
        mTestContentsUrl = builder.mTestContentsUrl;
    }

    /** Takes effect for the next update check. */
    public void updateOpenApiURL(String openApiURL) {
        mOpenApiURL = openApiURL;
    }

    Context getContext() {
        return mContext;
    }

    String getOpenApiURL() {
        return mOpenApiURL;
    }

    String getApiKey() {
        return mApiKey;
    }

    String getAppCode() {
        return mAppCode;
    }

    RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    String getUserAgent() {
        return mUserAgent;
    }

    String getContentsVersionFileName() {
        return mContentsVersionFileName;
    }

    /**
     * The URL the files of contentsName are downloaded from instead of the server's contents root,
     * or null. Blank names and URLs (the default " , ") set nothing.
     */
    String getTestContentsUrl(String contentsName) {
        if (TextUtils.isEmpty(mTestContentsName) || TextUtils.isEmpty(mTestContentsUrl)
                || !mTestContentsName.equals(contentsName)) {
            return null;
        }
        return mTestContentsUrl;
    }

    public static class Builder {
        private final Context mContext;
        private final String mOpenApiURL;
        private final String mApiKey;
        private final String mAppCode;
        private final RequestQueue mRequestQueue;
        private String mUserAgent;
        private String mContentsVersionFileName = "contents_version.json";
        private String mTestContentsName;
        private String mTestContentsUrl;

        public Builder(Context context, String openApiURL, String apiKey, String appCode, RequestQueue requestQueue) {
            mContext = context.getApplicationContext();
            mOpenApiURL = openApiURL;
            mApiKey = apiKey;
            mAppCode = appCode;
            mRequestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        public Builder contentsVersionFileName(String contentsVersionFileName) {
            mContentsVersionFileName = contentsVersionFileName;
            return this;
        }

        /** One contents whose files come from url (a folder URL) instead of the server. */
        public Builder setTestContents(String name, String url) {
            mTestContentsName = name == null ? null : name.trim();
            mTestContentsUrl = url == null ? null : url.trim();
            return this;
        }

        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }
    }
}
