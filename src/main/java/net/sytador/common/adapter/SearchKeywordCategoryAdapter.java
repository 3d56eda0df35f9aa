/*
 * Shows category rows as "name (count)" in an inflated header layout, reusing convertView when it
 * is given. When the constructor flag is true, row 0's text turns orange. Any other row gets back
 * the colors saved from the first view that was highlighted, so the highlight does not carry over
 * when a view is recycled.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;

public class SearchKeywordCategoryAdapter extends ArrayAdapter<SearchResultDataList.CategorySearchResult> {
    LayoutInflater inflater;
    /**
     * Fixed at construction; it only decides whether row 0 is highlighted.
     */
    boolean isSelected;
    /**
     * A single value shared by every row for the life of the adapter; it is set at most once.
     */
    ColorStateList categoryColor;

    public SearchKeywordCategoryAdapter(Context context, int resource, List<SearchResultDataList.CategorySearchResult> List, boolean bool) {
        super(context, resource, List);
        this.isSelected = bool;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        if (convertView == null) {
            // Always inflates this layout; the resource passed to the constructor only reaches
            // ArrayAdapter.
            convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, parent, false);
        }

        // category text
        TextView categoryText = (TextView) convertView.findViewById(R.id.search_category_text);
        String categoryName = getItem(position).getCategoryName();
        // "%,d" adds locale grouping; for example, 12345 becomes "(12,345)" where the separator is
        // a comma. The count is shown even when it is 0.
        String categoryCount = String.format("(%,d)", getItem(position).getResultCount());
        categoryText.setText(categoryName + " " + categoryCount);

        // The row's own text colors are saved once, before it first turns orange. Other rows
        // restore them so a recycled first-row view loses the highlight. Until row 0 has been
        // bound with highlighting, categoryColor is null and other rows keep their inflated colors.
        if (isSelected && position == 0) {
            if (categoryColor == null) {
                categoryColor = categoryText.getTextColors();
            }
            categoryText.setTextColor(Color.parseColor("#ff7e00"));
        } else {
            if (categoryColor != null) {
                categoryText.setTextColor(categoryColor);
            }
        }

        categoryText.setGravity(Gravity.CENTER_VERTICAL);
        return convertView;
    }
}
