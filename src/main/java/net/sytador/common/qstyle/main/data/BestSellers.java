/*
 * Groups three lists of search results under the JSON keys M, F and U, each filled by Gson; a key
 * absent from the payload leaves that list null.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

/**
 * Qstyle 메인 - 베스트 셀러 정보.
 */
public class BestSellers {

    @SerializedName("M")
    private ArrayList<SytadorSearchAPIResult> maleList;

    @SerializedName("F")
    private ArrayList<SytadorSearchAPIResult> femaleList;

    @SerializedName("U")
    private ArrayList<SytadorSearchAPIResult> unknownList;


    /**
     * Returns the stored list itself, so changes made by the caller show in this object.
     */
    public ArrayList<SytadorSearchAPIResult> getUnknownList() {
        return unknownList;
    }

    public ArrayList<SytadorSearchAPIResult> getFemaleList() {
        return femaleList;
    }

    public ArrayList<SytadorSearchAPIResult> getMaleList() {
        return maleList;
    }
}
