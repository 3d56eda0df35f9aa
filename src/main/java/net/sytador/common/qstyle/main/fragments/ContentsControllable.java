/*
 * A contents screen uses this contract to ask its host to reload by URL, change category, search,
 * toggle the keyboard, update recommend counts and refresh decoration.
 */
package net.sytador.common.qstyle.main.fragments;

import android.widget.EditText;
import android.widget.TextView;

public interface ContentsControllable {
    void requestSetShoppingBoardListRecommendCnt(int listType, boolean recommendCnt, String itemCode, String recommendYn);
    void reloadByCondition(String url);
    void showKeyboard(EditText editText, TextView.OnEditorActionListener listener);
    void hideKeyboard();
    void changeCategory(int categoryCode);
    void searchKeyword(String keyword);
    void decorationViewUpdate();
}
