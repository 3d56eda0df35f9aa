/*
 * Gson model of one page of search results: the goods under "ResultList" and the paging figures
 * under "PageInfo". The paging figures stay strings, so a caller must parse TotalSize and PageSize
 * before computing with them, for example to get a page count.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class QstyleHomeDataList {

    private static final long serialVersionUID = -3443478126809519894L;

    @SerializedName(value = "PageInfo")
    private QstylePageInfo qStylePageInfo;

    @SerializedName(value = "ResultList")
    private List<SytadorSearchAPIResult> goodsList;

    public List<SytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    public QstylePageInfo getqStylePageInfo() {
        return qStylePageInfo;
    }

    /**
     * Both values are read as text, and nothing here converts them.
     */
    public static class QstylePageInfo {
        @SerializedName(value = "TotalSize")
        private String totalSize;
        @SerializedName(value = "PageSize")
        private String pageSize;

        public String getTotalSize() {
            return totalSize;
        }

        public String getPageSize() {
            return pageSize;
        }
    }
}
