package net.sytador.qlibrary.utils;

import android.net.Uri;

/**
 * Reads the parts of a URL and adds query parameters to it.
 */
public class UriHelper {

    private String mUrl;

    public UriHelper(String url) {
        mUrl = url == null ? "" : url;
    }

    /**
     * Appends "key=value" with "?" or "&" as the URL needs, before any "#" fragment.
     *
     * @param encode percent-encode the value (as Uri.encode does)
     */
    public void addParameter(String key, String value, boolean encode) {
        String fragment = "";
        String base = mUrl;
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        String separator = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        String text = value == null ? "" : value;
        mUrl = base + separator + key + "=" + (encode ? Uri.encode(text) : text) + fragment;
    }

    public Uri getUri() {
        return Uri.parse(mUrl);
    }

    public String getHost() {
        return getUri().getHost();
    }

    /** The path; "" when the URL has none. */
    public String getPath() {
        String path = getUri().getPath();
        return path == null ? "" : path;
    }

    /** The scheme, e.g. "http". */
    public String getProtocol() {
        return getUri().getScheme();
    }
}
