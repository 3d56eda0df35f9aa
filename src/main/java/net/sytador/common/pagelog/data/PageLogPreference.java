/*
 * Keeps a capped history of page-log entries as one JSON array string under a single key in the
 * app's SharedPreferences. Each change reads the whole list, edits it in memory and writes it all
 * back. Each save, and each clear, then calls every registered observer. Entries are stored oldest
 * first, and getPageLogList hands them out newest first. When an entry is evicted or replaced, its
 * image file is deleted through PathManager.
 */
package net.sytador.common.pagelog.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PathManager;
import net.sytador.qlibrary.Log.Logger;

public class PageLogPreference {

    private final String TAG = "PageLogDB";

    /**
     * Cap checked only when a new URI is inserted: with 30 entries stored, the one at index 0 (the
     * oldest) is removed before the new one is appended, which leaves 30.
     */
    private final int LIST_MAX_SIZE = 30;
    private final String JSON_DATA_KEY = "json_data_key";

    private SharedPreferences mPref;
    private static volatile PageLogPreference sLoginInstance;

    /**
     * Observers are keyed by an arbitrary caller object, so registering again with the same key
     * replaces the earlier observer rather than adding a second one.
     */
    private Map<Object, ContentsOpserver> mOpserverList;


    private PageLogPreference(Context context) {
        // The preference file is named after the package, so it is shared with any other code that
        // opens the same file name.
        mPref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        mOpserverList = new HashMap<>();
    }

    public void registerContentsOpserver(Object object, ContentsOpserver opserver) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "registerContentsOpserver( " + object + " )");
        mOpserverList.put(object, opserver);
    }

    public void unregisterContentsOpserver(Object object) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "unregisterContentsOpserver( " + object + " )");
        mOpserverList.remove(object);
    }

    /**
     * Double-checked lazy singleton: only the context passed on the first call is used, and
     * contexts passed later are ignored.
     */
    public static PageLogPreference getInstance(Context context) {
        if(sLoginInstance == null) {
            synchronized(PageLogPreference.class) {
                if(sLoginInstance == null) {
                    sLoginInstance = new PageLogPreference(context);
                }
            }
        }
        return sLoginInstance;
    }

    // save original data
    private void saveData(String json) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "saveData()");
        // Same class-level lock as getData, so a write and a read of the JSON string do not
        // interleave.
        synchronized (PageLogPreference.class) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(JSON_DATA_KEY, json);
            editor.apply();
            // Observers run on the caller's thread while the lock is still held; apply() updates
            // the in-memory preferences at once, so observers that re-read see the new list.
            sendCallBack();
        }
    }

    private void sendCallBack() {
        Iterator<Object> iterator = mOpserverList.keySet().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            mOpserverList.get(object).onDataChanged();
        }
    }

    // get original data
    private String getData() {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "getData()");
        String json;
        synchronized (PageLogPreference.class) {
            // The default value is the JSON of an empty list, so a missing key parses to an empty
            // list instead of failing.
            ArrayList<PageLogData> data = new ArrayList<>();
            Gson g = new Gson();
            String json1 = g.toJson(data);

            json = mPref.getString(JSON_DATA_KEY, json1);
        }
        return json;
    }

    private void saveList(ArrayList<PageLogData> list){
        Logger.getInstance().log(false, true, 3, TAG, TAG, "saveList()");
        Gson g = new Gson();
        String json1 = g.toJson(list);
        saveData(json1);
    }
    private ArrayList<PageLogData> getList() {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "getList()");
        String json = getData();
        Gson gson = new Gson();
        // Gson yields null for an empty string such as the one clearDatas stores; that case
        // becomes an empty list, so callers never get null from here.
        ArrayList<PageLogData> data = gson.fromJson(json, PageLogDataList.class);
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * getList builds a fresh list on each call, so reversing it here gives newest-first order
     * without changing the stored order.
     */
    public ArrayList<PageLogData> getPageLogList() {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "getPageLogList()");
        ArrayList<PageLogData> data = getList();
        if(data != null) {
            Collections.reverse(data);
        }
        return data;
    }

    /**
     * A URI that is already stored goes through updateItem, which moves it to the end without a
     * size check because the count does not change; a new URI may first evict the oldest entry.
     */
    public void insertItem(PageLogData pageLogData) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "insertItem()");
        if (findItem(pageLogData.getUri())) {
            updateItem(pageLogData);
        } else {
            ArrayList<PageLogData> dataList = getList();
            if (dataList.size() >= LIST_MAX_SIZE) {
                PageLogData oldData = dataList.remove(0);
                // The evicted entry's image file is deleted together with the entry so that no
                // orphaned files remain.
                PathManager.getInstance(CommApplication.sAppContext).deleteFile(oldData.getImagePath());
            }
            dataList.add(pageLogData);
            saveList(dataList);
        }
    }

    public int getListSize() {
        ArrayList<PageLogData> dataList = getList();
        return (dataList != null) ? dataList.size() : 0;
    }

    private void deleteItem(String uri) {
        ArrayList<PageLogData> dataList = getList();
        Iterator<PageLogData> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUri().equals(uri)) {
                iterator.remove();
            }
        }
        saveList(dataList);
    }

    private void deleteItem(PageLogData pageLogData) {
        ArrayList<PageLogData> dataList = getList();
        dataList.remove(pageLogData);
        saveList(dataList);
    }

    /**
     * Finds the last entry with the same URI, removes it and appends the new data, so a revisited
     * page becomes the newest entry. For example, with stored URIs [a, b, c], updating b gives [a,
     * c, b] and deletes b's old image. If nothing matches, the list is saved unchanged and
     * observers are still notified.
     */
    private void updateItem(PageLogData pageLogData) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "updateItem()");
        ArrayList<PageLogData> dataList = getList();
        PageLogData deleteData = null;
        for (PageLogData arry : dataList) {
            if (arry.getUri().equals(pageLogData.getUri())) {
                deleteData = arry;
            }
        }

        if (deleteData != null) {
            dataList.remove(deleteData);
            dataList.add(pageLogData);
            PathManager.getInstance(CommApplication.sAppContext).deleteFile(deleteData.getImagePath());
        }
        saveList(dataList);
    }

    /**
     * Linear scan that compares URIs with equals(); the list is read and parsed again here,
     * separately from the read in insertItem.
     */
    private boolean findItem(String key) {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "findItem()");
        boolean isResult = false;
        ArrayList<PageLogData> dataList = getList();
        for (PageLogData arry : dataList) {
            if (arry.getUri().equals(key)) {
                isResult = true;
                break;
            }
        }
        return isResult;
    }

    /**
     * Stores an empty string instead of removing the key, notifies observers, and then deletes the
     * files PathManager manages.
     */
    public void clearDatas() {
        Logger.getInstance().log(false, true, 3, TAG, TAG, "clearDatas()");
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(JSON_DATA_KEY, "");
        editor.apply();
        sendCallBack();
        PathManager.getInstance(CommApplication.sAppContext).deleteFiles();
    }


    /**
     * Called with no arguments after each save or clear, so listeners have to re-read the list to
     * see what changed.
     */
    public static interface ContentsOpserver {
        void onDataChanged();
    }
}
