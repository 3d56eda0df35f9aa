/*
 * Builds one black TextView per category row in code. Each shows the category name alone, or the
 * name followed by its result count in parentheses with digit grouping.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;

public class SearchCategoryPopupAdapter extends ArrayAdapter<SearchResultDataList.CategorySearchResult> {
    /**
     * listType is compared only with CATEGORY_LIST_TYPE (0); any other value follows the
     * count-showing rules of a non-category list.
     */
    final int SEARCH_LIST_TYPE = 1;
    final int CATEGORY_LIST_TYPE = 0;
    int listType;

    public SearchCategoryPopupAdapter(Context context, int resource, List<SearchResultDataList.CategorySearchResult> List, int listType) {
        super(context, resource, List);
        this.listType = listType;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public SearchResultDataList.CategorySearchResult getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; a new TextView is made for every row.
        TextView categoryText = new TextView(getContext());
        categoryText.setTextColor(Color.BLACK);

        final String categoryName = getItem(position).getCategoryName();

        // && binds tighter than ||, so the count is left out either when this is the category list
        // and the code starts with "1", or whenever the count is 0 in any list type. The code is
        // only read in the category list. In a search list, 1234 results give "Name (1,234)" under
        // a locale that groups with commas.
        if (listType == CATEGORY_LIST_TYPE && getItem(position).getCategoryCode().startsWith("1") || getItem(position).getResultCount() == 0) {
            categoryText.setText(categoryName);
        } else {
            final String categoryCount = String.format("(%,d)", getItem(position).getResultCount());
            categoryText.setText(categoryName + " " + categoryCount);
        }

        categoryText.setBackgroundResource(R.drawable.qstyle_btn_search_popup_list);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);

        return categoryText;
    }
}
