package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Classifies one URL: does it belong to a host (e.g. the site's cookie domain), does its path
 * match a page pattern of the app-info contents.
 */
public class UriChecker {

    private final Uri mUri;

    public UriChecker(String url) {
        mUri = TextUtils.isEmpty(url) ? null : Uri.parse(url.trim());
    }

    /**
     * True when the URL's host is the given domain or one of its subdomains. A leading dot, as
     * cookie domains have, is ignored; case does not count.
     */
    public boolean hasTargetHost(String domain) {
        if (mUri == null || TextUtils.isEmpty(domain) || TextUtils.isEmpty(mUri.getHost())) {
            return false;
        }
        String host = mUri.getHost().toLowerCase(Locale.US);
        String target = domain.trim().toLowerCase(Locale.US);
        if (target.startsWith(".")) {
            target = target.substring(1);
        }
        return !target.isEmpty() && (host.equals(target) || host.endsWith("." + target));
    }

    /**
     * True when the regular expression is found in the URL's path, case-insensitively. An empty
     * or invalid pattern matches nothing.
     */
    public boolean hasTargetPatternPath(String pattern) {
        if (mUri == null || TextUtils.isEmpty(pattern)) {
            return false;
        }
        String path = mUri.getPath();
        if (path == null) {
            return false;
        }
        try {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(path).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
