package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The page titles kept in prefs as the server's raw answer, the list under "d".
 */
public class WebPageTitleInfoListData {
    @SerializedName("d")
    public ArrayList<WebPageTitleInfoData> data;
}
