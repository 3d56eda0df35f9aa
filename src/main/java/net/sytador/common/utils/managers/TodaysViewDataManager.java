/*
 * Keeps recently viewed product data in the app's main SharedPreferences file, under keys separate
 * from the login ones. The deprecated part keeps a JSON array of goods codes. New codes are
 * appended, a repeated code moves to the end, and the oldest code is dropped past 99 entries;
 * syncDatas rebuilds the array from a comma-separated string. The other methods store raw JSON for
 * the item list, the special-deal list and the wish list and parse it with Gson on read, and keep
 * one plain string for the web side. getSpecailListDataForWeb joins the sids of the stored
 * special-deal items with commas.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.sytador.common.jsonentity.common.TodaysSpecialViewData;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.common.TodaysWishData;

import org.json.JSONArray;
import org.json.JSONException;

public class TodaysViewDataManager {

    @Deprecated
    private final String todaysArray = "todaysArrayJson";
    private final String todaysSpecialItemList = "todaysSpecialItemListJson";
    private final String todaysItemList = "todaysItemListJson";
    private final String todaysItemListForWeb = "todaysItemListJsonForWeb";
    private final String todaysWishItemList = "todaysWishItemListJson";
    private SharedPreferences pref;

    private static TodaysViewDataManager instance = null;

    private TodaysViewDataManager(Context con) {
        pref = con.getSharedPreferences(con.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Lazy creation without a lock. Only the first Context passed in is used to open the
     * preferences file.
     */
    public static TodaysViewDataManager getInstance(Context con) {
        if (instance == null) {
            instance = new TodaysViewDataManager(con);
        }
        return instance;
    }

    /**
     * 오늘 본 상품 sid 추가
     */
    @Deprecated
    public void addGoodsCode(String goodsCode) {
        setTodaysArray(goodsCode);
    }

    /**
     * 역순 가져오기
     */
    @Deprecated
    public ArrayList<String> getTodaysArrayReversse() {
        // Reverses a freshly read list, so the newest code comes first and the stored order is
        // unchanged.
        ArrayList<String> data = getTodaysArray();

        Collections.reverse(data);

        return data;
    }

    /**
     * 오늘 본 상품 개수
     */
    @Deprecated
    public int getGoodsCount() {
        return getTodaysArray().size();
    }

    @Deprecated
    private void setTodaysArray(String goodsCode) {
        // Null and the literal "undefined" are ignored. A repeated code is removed and appended
        // again, which moves it to the end; for example [A,B,C] plus B gives [A,C,B]. A list that
        // reaches 100 loses its first, oldest, element, so at most 99 codes are stored.
        if (goodsCode != null && !goodsCode.equals("undefined")) {
            ArrayList<String> data = getTodaysArray();
            if (data.contains(goodsCode)) {
                data.remove(goodsCode);
            }
            data.add(goodsCode);
            if (data.size() > 99) {
                data.remove(0);
            }
            JSONArray jArray = new JSONArray();
            Iterator<String> itr = data.iterator();
            while (itr.hasNext()) {
                jArray.put(itr.next());
            }

            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysArray, jArray.toString());
            e.apply();
        }
    }

    @Deprecated
    private ArrayList<String> getTodaysArray() {
        ArrayList<String> retrunData = new ArrayList<String>();

        // A missing key yields an empty list. Malformed JSON is printed, and the method returns
        // the codes collected before the failure.
        String strJson = pref.getString(todaysArray, null);
        if (strJson != null) {
            try {
                JSONArray jArray = new JSONArray(strJson);
                for (int i = 0; i < jArray.length(); i++) {
                    String code = (String) jArray.get(i);
                    retrunData.add(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retrunData;
    }

    @Deprecated
    public void deleteAll() {
        // Putting null for a key removes it from SharedPreferences, so getTodaysArray returns an
        // empty list afterwards.
        SharedPreferences.Editor e = pref.edit();
        e.putString(todaysArray, null);
        e.apply();
    }

    @Deprecated
    public void syncDatas(String str) {
        // Clears the list, then adds the codes from last to first, so the first code in str ends
        // up last, which is the newest. For example, "A,B,C" is stored as [C,B,A]. A string
        // without a comma is added as a single code.
        deleteAll();
        if (!str.equals("")) {
            if (str.contains(",")) {
                String[] arrSync = str.split(",");
                for (int i = arrSync.length - 1; i >= 0; i--) {
                    addGoodsCode(arrSync[i]);
                }
            } else {
                addGoodsCode(str);
            }
        }
    }

    /**
     * @category TodaysView list 상품 리스트
     */
    public void putData(String jsonStr) {
        // Null or empty input is ignored, so the previous list stays instead of being cleared.
        if (!TextUtils.isEmpty(jsonStr)) {
            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysItemList, jsonStr);
            e.apply();
        }
    }

    /**
     * @category TodaysView list 상품 리스트
     */
    public TodaysViewData getItemList() {
        TodaysViewData data = null;
        // Returns null when nothing is stored. Malformed JSON is not caught here, so Gson's
        // exception reaches the caller.
        String strJson = pref.getString(todaysItemList, null);
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysViewData.class);
        }
        return data;
    }

    /**
     * @category TodaysView list 스페셜 딜 상품 리스트
     */
    public void putTodaysSpecialItemData(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            SharedPreferences.Editor e = pref.edit();
            e.putString(todaysSpecialItemList, jsonStr);
            e.apply();
        }
    }

    /**
     * @category TodaysView list 스페셜 딜 상품 리스트
     */
    public TodaysSpecialViewData getTodaysSpecailItemList() {
        TodaysSpecialViewData data = null;
        String strJson = pref.getString(todaysSpecialItemList, "");
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysSpecialViewData.class);
        }
        return data;
    }

    /**
     * TodaysView list 찜하기 상품
     */
    public void putTodaysWishItemData(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(todaysWishItemList, jsonStr);
            editor.apply();
        }
    }

    /**
     * TodaysView list 찜하기 상품
     */
    public TodaysWishData getTodaysWishItemList() {
        TodaysWishData data = null;
        String strJson = pref.getString(todaysWishItemList, "");
        // Besides empty, the strings "[]" and "null" also return null, so they are never passed to
        // Gson to be parsed into TodaysWishData.
        if (!TextUtils.isEmpty(strJson) && !strJson.equals("[]") && !strJson.equals("null")) {
            Gson gson = new Gson();
            data = gson.fromJson(strJson, TodaysWishData.class);
        }
        return data;
    }


    /**
     * 웹으로 전달할 상품 정보 저장
     */
    public void putDataForWeb(String item_id) {
        // Unlike the other setters, this one writes null and empty values as well, so it can also
        // clear the stored value.
        SharedPreferences.Editor e = pref.edit();
        e.putString(todaysItemListForWeb, item_id);
        e.apply();
    }

    /**
     * 웹으로 전달할 상품 정보
     */
    public String getDataForWeb() {
        String strJson = pref.getString(todaysItemListForWeb, "");
        return strJson;
    }

    /**
     * 스페셜 딜 상품의 sid 만 ','(comma)로 연결해서 반환
     */
    public String getSpecailListDataForWeb() {
        // Joins the sids with commas and no trailing comma: items with sids 1, 2 and 3 give
        // "1,2,3". When no special-deal data is stored the result is "".
        String strJson = "";
        TodaysSpecialViewData data = getTodaysSpecailItemList();
        if (data != null) {
            ArrayList<TodaysSpecialViewData.TodaysSpecialData> itemList = getTodaysSpecailItemList().getItem_list();

            Iterator<TodaysSpecialViewData.TodaysSpecialData> itr = itemList.iterator();
            while (itr.hasNext()) {
                strJson += itr.next().getSid();

                if (itr.hasNext()) {
                    strJson += ",";
                }
            }
        }
        return strJson;
    }

}
