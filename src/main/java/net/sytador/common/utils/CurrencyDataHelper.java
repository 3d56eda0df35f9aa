/*
 * Keeps currency display data and exchange rates, loaded through ContentsManager, in one
 * process-wide instance. Creating the instance starts loadCurrencyContents. When a newer currency
 * list arrives, it is stored, the listener is told, the title-to-unit-code map is rebuilt, and
 * only then is the exchange list requested. When the exchange list arrives, createMap joins both
 * lists into a title-to-rate map and saves the rate for the app's own currency code into
 * preferences. The maps are filled in place, so callers that hold them see later reloads.
 */
package net.sytador.common.utils;

import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.ExchangeList;
import net.sytador.common.jsonentity.common.GroupDataList;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CurrencyDataHelper {

    /**
     * Set only from a non-empty loaded list; createMap and createSelCurrencyMap iterate it, so
     * they must run after it is assigned.
     */
    private GroupDataList mCurrencyTitleList;
    private ExchangeList mExchangeList;
    private static CurrencyDataHelper sInstance;

    /**
     * Contents version last accepted. It starts empty so the first loaded version is taken, and a
     * later callback carrying the same version is ignored.
     */
    String version = "";

    private HashMap<String, Float> currencyMap = new HashMap<>();
    private HashMap<String, String> selCurrencyMap = new HashMap<>();

    private CurrencyContentsChangeListener mListener;

    public void setListener(CurrencyContentsChangeListener listener) {
        mListener = listener;
    }

    public CurrencyContentsChangeListener getListener() {
        return mListener;
    }

    private CurrencyDataHelper() {
        loadCurrencyContents();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each building an instance and starting a load.
     */
    public static CurrencyDataHelper getInstance() {
        if (sInstance == null)
            synchronized (CurrencyDataHelper.class) {
                if (sInstance == null)
                    sInstance = new CurrencyDataHelper();
            }

        return sInstance;
    }

    public void loadCurrencyContents() {
        try {
            // Currency contents are fetched only when the app's package name matches this value;
            // otherwise the title list stays null and both maps stay empty.
            if (CommApplication.sAppContext.getPackageName().equals("net.sytador.qstyle.hub")) {
                String contentsName = "ContentsCurrency";
                ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                        // Only the final-version callback counts, and only if its version differs
                        // from the applied one; a null or empty list leaves version unchanged so a
                        // later callback can still apply.
                        if (isLastVersionContents && !loadedData.getContentsVersion().equals(version)) {
                            GroupDataList parsingDataList = (GroupDataList) parsingObject;

                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                version = loadedData.getContentsVersion();

                                mCurrencyTitleList = parsingDataList;
                                if (mListener != null) {
                                    mListener.onContentsLoaded(mCurrencyTitleList);
                                }

                                createSelCurrencyMap();

                                // Exchange rates are requested only after mCurrencyTitleList is
                                // set, because createMap walks that list.
                                loadExchangeContents();

                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GroupDataList getCurrenyList() {
        return mCurrencyTitleList;
    }

    public void loadExchangeContents() {
        try {
            String contentsName = "ContentsCurrency";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "ContentsExchangeCurrency.json", ExchangeList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (isLastVersionContents) {
                        ExchangeList parsingDataList = (ExchangeList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            mExchangeList = parsingDataList;
                            createMap();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createMap() {
        currencyMap.clear();

        // For each title, the first exchange entry whose code equals "USD_" plus the title wins.
        // For example, title "KRW" looks for "USD_KRW", and a rate of 11.5 with a target unit of
        // 100 stores 1150. Titles with no match get no entry.
        for (GroupDataList.GroupDataItem currencyKey : mCurrencyTitleList) {
            for (ExchangeList.ExchangeItem exchangeItem : mExchangeList) {
                String exchangeCode = String.format("USD_%s", currencyKey.getTitle());
                if (exchangeCode.equals(exchangeItem.getExchangecode())) {
                    float exchangeRate = exchangeItem.getExchangeRate() * exchangeItem.getTargetUnit();
                    currencyMap.put(currencyKey.getTitle(), exchangeRate);
                    break;
                }
            }
        }

        // The rate saved for the app's currency code falls back to 1 when that code has no entry
        // in the map.
        float exchangeRate = 1;
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        if (currencyMap.get(currencyCode) != null) {
            exchangeRate = currencyMap.get(currencyCode);
        }

        PreferenceManager.getInstance(CommApplication.sAppContext).putFloat("currencyExchangeRate", exchangeRate);
    }

    public HashMap<String, Float> getCurrencyMap() {
        return currencyMap;
    }

    private void createSelCurrencyMap() {
        selCurrencyMap.clear();

        for (GroupDataList.GroupDataItem currencyKey : mCurrencyTitleList) {
            selCurrencyMap.put(currencyKey.getTitle(), currencyKey.getUnitCode());
        }
    }

    public HashMap<String, String> getSelCurrencyMap() {
        return selCurrencyMap;
    }

    public interface CurrencyContentsChangeListener {
        void onContentsLoaded(GroupDataList groupDataList);
    }
}
