/*
 * Shows search suggestions and picks their source by whether a keyword is given. With a keyword it
 * shows saved history entries containing it, merged with server autocomplete results when the
 * network state reads "WiFi". Without one it shows up to ten history entries, or recommended words
 * from a contents file when the history is blank. History is a comma-separated string from
 * PreferenceManager, read into searchWords by initListView. Every path ends in showListView, which
 * builds a new adapter from the words, the match positions in searchResultLocList and the keyword
 * length. onDestroy cancels requests tagged with this view.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.KeywordSearchDataList;
import net.sytador.common.qstyle.adapter.KeywordHistoryAdapter;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

public class KeywordHistoryListView extends ListView {

	/**
	 * Backing list given to the adapter; showListView clears and refills it in place.
	 */
	private ArrayList<String> mKeywordHistoryList = new ArrayList<>();
	private KeywordHistoryAdapter mAdapter;

	private String searchWords;
	private String searchKeyword;
	/**
	 * Index of the keyword in each listed word, or -1 for server words without it. Written by the
	 * search helpers and the autocomplete callback; showListView passes whatever it holds at that
	 * moment.
	 */
	private ArrayList<Integer> searchResultLocList;
	
	public KeywordHistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initListView(String keyword){
		searchWords = PreferenceManager.getInstance(getContext()).getSearchKeyword();
		ArrayList<String> historyList = new ArrayList<>();
		// split(",") on an empty string yields one empty entry, so historyList is never empty.
		// Reversing puts the last stored entry first.
		Collections.addAll(historyList, searchWords.split(","));
		Collections.reverse(historyList);
		//@ 검색어가 있을 경우
		if (!TextUtils.isEmpty(keyword)){
			searchKeyword = keyword;
			// Only the exact string "WiFi" triggers a server request; any other state filters
			// local history only.
			if(QstyleUtils.getNetworkState(getContext()).equals("WiFi")){
				requestAcKeywordSearchList(keyword);
			}else{
				showListView(getSearchHistoryResultList(keyword, historyList), 0);
			}
		//@ 검색어가 없을 경우
		}else{
			searchKeyword = "";
			// A whitespace-only history counts as empty and falls through to recommended words.
			if (searchWords.trim().length() > 0) {
				showListView(getDisplayList(historyList), 0);
			}else{
				loadRecommandWordList();
			}
		}
	}

	/**
	 * The callbacks read the searchWords and searchKeyword fields when the response arrives, so a
	 * later initListView call changes what a late response is merged with.
	 */
	private void requestAcKeywordSearchList(String keyword){
		String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("ACKeywordSearch");
		CommJsonObject jObject = new CommJsonObject();
		jObject.insert("keyword", keyword);
		GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, KeywordSearchDataList.class, jObject,
				(Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<KeywordSearchDataList>(getContext()) {

					@Override
					public void onResult(KeywordSearchDataList parsingJson) {
						if(parsingJson != null && parsingJson.getKeywordList() != null){
							ArrayList<String> searchWordListWifi = new ArrayList<>();
							if(!TextUtils.isEmpty(searchWords)){
								ArrayList<String> historyList = new ArrayList<>();
								// Unlike initListView, this history list is not reversed, so
								// matches keep their stored order before the server words are
								// appended.
								Collections.addAll(historyList, searchWords.split(","));
								searchWordListWifi.addAll(getSearchHistoryResultList(searchKeyword, historyList));
							}
							searchWordListWifi.addAll(parsingJson.getKeywordList());
							searchResultLocList = new ArrayList<>();
							// Replaces the positions set by getSearchHistoryResultList above with
							// one entry per deduplicated word, -1 where a server word lacks the
							// keyword.
							searchResultLocList.addAll(getSearchHistoryResultPositionList(searchKeyword, getDeduplicatedList(searchWordListWifi)));
							showListView(getDeduplicatedList(searchWordListWifi), 0);
						}
					}

					@Override
					public void onPm() {

					}
				},
				new CommNetWorkErrorListener() {
					@Override
					public void onNetworkError(VolleyError error) {
						// On failure it falls back to the reversed local history filtered by the
						// keyword, the same as the non-WiFi path.
						ArrayList<String> historyList = new ArrayList<>();
						Collections.addAll(historyList, searchWords.split(","));
						Collections.reverse(historyList);
						showListView(getSearchHistoryResultList(searchKeyword, historyList), 0);
					}
				});
		// The tag lets onDestroy cancel this request with cancelAll(this).
		request.setTag(this);
		VolleyRequestManager.getVolleyRequestQueue().add(request);
	}

	//@ 리스트 중복 제거
	private ArrayList<String> getDeduplicatedList(ArrayList<String> list){
		// Duplicates are dropped through a HashSet, so the result follows hash iteration order,
		// not input order; history matches may no longer come before server words.
		ArrayList<String> returnList = new ArrayList<>();
		HashSet hs = new HashSet(list);
		Iterator it = hs.iterator();
		while(it.hasNext()) {
			returnList.add((String)it.next());
		}
		return returnList;
	}
	
	private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList){
		ArrayList<String> searchResultList = new ArrayList<>();
		// Resets searchResultLocList so it holds one position for each kept word, in the same
		// order as the returned list.
		searchResultLocList = new ArrayList<>();
		String escapedKeyword = escapeKeyword(keyword);
		for (String word : wordList) {
			// Matching uses the escaped keyword as a regex, but the position uses indexOf on the
			// raw keyword; e.g. keyword "a.b" matches "xa.by" and records 1.
			if (word.matches(".*"+escapedKeyword+".*")) {
				searchResultList.add(word);
				searchResultLocList.add(word.indexOf(keyword));
			}
		}
		return searchResultList;
	}

	private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> wordList){
		ArrayList<Integer> searchResultPosList = new ArrayList<>();
		String escapedKeyword = escapeKeyword(keyword);
		for (String word : wordList) {
			if (word.matches(".*"+escapedKeyword+".*")) {
				searchResultPosList.add(word.indexOf(keyword));
			}else{
				searchResultPosList.add(-1);
			}
		}
		return searchResultPosList;
	}
    
    /**
     * Each orgWord pattern matches one metacharacter, and the parallel filterWord replacement puts
     * a backslash before it, since a double backslash in a replaceAll replacement yields one
     * literal backslash. E.g. "c++" becomes "c\+\+".
     */
    private String escapeKeyword(String keyword) {
        String[] orgWord = new String[] { "[?]", "[$]", "\\(", "\\)", "\\{", "\\}", "[*]", "[+]", "\\^", "[|]", "\\[", "\\]",
                "[.]" };
        String[] filterWord = new String[] { "\\\\?", "\\\\\\$", "\\\\(", "\\\\)", "\\\\{", "\\\\}", "\\\\*",
                "\\\\+", "\\\\^", "\\\\|", "\\\\[", "\\\\]", "\\\\." };

        for (int i = 0; i < filterWord.length; i++) {
            keyword = keyword.replaceAll(orgWord[i], filterWord[i]);
        }
        return keyword;
    }
	
	/**
	 * listType goes straight to the adapter: callers pass 0 for history and autocomplete results
	 * and 1 for recommended words. Keyword length is 0 when no keyword is set.
	 */
	public void showListView(ArrayList<String> keywordList, int listType){
		mKeywordHistoryList.clear();
		mKeywordHistoryList.addAll(keywordList);
		mAdapter = new KeywordHistoryAdapter(getContext(),
				R.layout.qstyle_item_keyword_history, mKeywordHistoryList, searchResultLocList, !TextUtils.isEmpty(searchKeyword) ? searchKeyword.length() : 0, listType);
		setAdapter(mAdapter);
	}
    
    private ArrayList<String> getDisplayList(ArrayList<String> data){
    	ArrayList<String> returnList = new ArrayList<>();
    	// Keeps at most the first ten entries; e.g. 14 entries give entries 0 to 9.
    	if(data.size() >= 10){
    		for(int i=0; i<10; i++){
    			returnList.add(data.get(i));
    		}
    	}else{
    		returnList.addAll(data);
    	}
    	return returnList;
    }

    private void loadRecommandWordList () {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";
            ContentsManager.getInstance().getContentsRawString(this, contentsName, "Contents.json", new OnContentsManagerListener() {
            								
				@Override
				public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
					Gson gson = new Gson();
					Type collectionType = new TypeToken<ArrayList<String>>(){}.getType();
					ArrayList<String> data = gson.fromJson(loadedData.getRawString(), collectionType);
					if (data != null && data.size() > 0) {
						Random rn = new Random();
						// 무작위로 절반의 경우 역순으로 보여준다.
						if((1 + rn.nextInt(2)) % 2 == 0) {
							Collections.reverse(data);
						}
						showListView(getDisplayList(data), 1);
					}
				}
			});
        } catch(Exception e) {
            e.printStackTrace(); 
        }
    }
    
    /**
     * Stores through PreferenceManager, the same source initListView reads as comma-separated
     * history.
     */
    public void saveSearchHistory(String searchWord){
    	PreferenceManager.getInstance(getContext()).setSearchKeyword(searchWord);
    }

	/**
	 * Call when the owner is torn down so pending autocomplete responses are not delivered to this
	 * view.
	 */
	public void onDestroy(){
		VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
	}
}
