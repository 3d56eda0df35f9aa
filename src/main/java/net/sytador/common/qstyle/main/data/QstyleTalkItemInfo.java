/*
 * Maps one page of talk item results as a total count string and a list of search results; the
 * count is parsed into an int when read.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

public class QstyleTalkItemInfo  {

    @SerializedName("TOTAL_CNT")
    private String totalCnt;
    @SerializedName("ITEM_LIST")
    private ArrayList<SytadorSearchAPIResult> dataList;

    public int getTotalCnt() {
        return QMathUtils.parseInt(totalCnt);
    }


    public ArrayList<SytadorSearchAPIResult> getDataList() {
        return dataList;
    }

    /**
     * A null or empty total gives 0 without parsing; otherwise getTotalCnt parses it.
     */
    public int getTotalCount() {
        return !TextUtils.isEmpty(totalCnt) ? getTotalCnt() : 0;
    }

    public ArrayList<SytadorSearchAPIResult> getDatas() {
        return getDataList();
    }

}
