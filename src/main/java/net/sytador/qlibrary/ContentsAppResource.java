package net.sytador.qlibrary;

import com.google.gson.annotations.SerializedName;

/**
 * The library part of the app-info contents (ContentsAppInfo/Contents.json). The app's own entity
 * extends this class and adds the site and API settings; Gson fills the fields of both.
 * Subclasses must not declare these JSON names again (Gson rejects a name declared twice).
 *
 * Each page pattern is a regular expression that UriChecker.hasTargetPatternPath looks for in the
 * path of a URL (case-insensitive). A missing or empty pattern matches nothing.
 */
public class ContentsAppResource {
    /** Passed to Logger.setMode: one of the Logger.MODE_* values. */
    @SerializedName("logMode")
    private int logMode;
    @SerializedName("pageLogPattern")
    private PageLogPattern pageLogPattern;
    @SerializedName("itemPagePattern")
    private String itemPagePattern;
    @SerializedName("itemDetailPagePattern")
    private String itemDetailPagePattern;
    @SerializedName("minishopPagePattern")
    private String minishopPagePattern;
    @SerializedName("orderFinishPagePattern")
    private String orderFinishPagePattern;
    @SerializedName("todaysViewButtonPattern")
    private String todaysViewButtonPattern;

    public int getLogMode() {
        return logMode;
    }

    /** Null when the contents configure no page-log patterns. */
    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    public String getItemPagePattern() {
        return itemPagePattern;
    }

    public String getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public String getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public String getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public String getTodaysViewButtonPattern() {
        return todaysViewButtonPattern;
    }

    /**
     * Which pages the page log records: a page matching the valid pattern is logged, one matching
     * the invalid pattern is not.
     */
    public static class PageLogPattern {
        @SerializedName("validLogPattern")
        private String validLogPattern;
        @SerializedName("invalidLogPattern")
        private String invalidLogPattern;

        public String getValidLogPattern() {
            return validLogPattern;
        }

        public String getInvalidLogPattern() {
            return invalidLogPattern;
        }
    }
}
