package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ACKeywordSearch answer: the keywords completing what was typed.
 */
public class KeywordSearchDataList {
    @SerializedName("keyword_list")
    private List<String> keywordList;

    public List<String> getKeywordList() {
        return keywordList;
    }
}
