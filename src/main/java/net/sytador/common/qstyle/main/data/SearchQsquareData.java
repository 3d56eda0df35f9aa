/*
 * Maps the result of a square item search: an item count string and a list of search results.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class SearchQsquareData {

    @SerializedName("SearchQSquareItemCount")
    private String searchQSquareItemCount;
    @SerializedName("SearchQSquareItemList")
    private List<SytadorSearchAPIResult> searchQsuareItemList;

    /**
     * A null or empty count gives 0, but non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getSearchQSquareItemCount() {
        return !TextUtils.isEmpty(searchQSquareItemCount) ? Integer.parseInt(searchQSquareItemCount) : 0;
    }

    public List<SytadorSearchAPIResult> getSearchQsuareItemList() {
        return searchQsuareItemList;
    }
}
