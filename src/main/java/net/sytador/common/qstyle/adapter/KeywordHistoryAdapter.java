/*
 * Lists search or recommended keywords as plain text rows. When a keyword length and a match start
 * for the row are known, the matched part is shown bold in the theme color. Otherwise the whole
 * row takes a color chosen by the list type. locList holds one match start per row, matched to
 * rows by position.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;

public class KeywordHistoryAdapter extends ArrayAdapter<String> {
    int textResId;
    LayoutInflater inflater;
    int keywordLength;
    List<Integer> locList;
    int listType;
    /**
     * Values for listType. Only RECOMMANDWORD is checked; any other value gets the fixed default
     * color.
     */
    public final int SEARCHWORD = 0;
    public final int RECOMMANDWORD = 1;

    public KeywordHistoryAdapter(Context context, int textViewResourceId, List<String> objects, List<Integer> locList, int keywordLength, int listType) {
        super(context, textViewResourceId, objects);
        this.textResId = textViewResourceId;
        this.keywordLength = keywordLength;
        this.locList = locList;
        this.listType = listType;
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null or empty locList gives −1 for every row, which turns highlighting off.
     */
    private int getLocItem(int position) {
        if (locList != null && locList.size() > 0) {
            return locList.get(position);
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(textResId, parent, false);
        }
        TextView searchResultText = (TextView) convertView;

        // Clearing the text first makes the length check below pass for any non-empty item, so a
        // reused row never has the span appended twice.
        searchResultText.setText("");
        if (keywordLength != 0 && getLocItem(position) > -1) {
            SpannableStringBuilder sp = new SpannableStringBuilder(getItem(position));
            // The span covers loc to loc + keywordLength. For example, "summer dress" with loc 7
            // and length 5 highlights "dress". The end must not pass the item's length.
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.qstyle_main_theme_color)), getLocItem(position), getLocItem(position) + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), getLocItem(position), getLocItem(position) + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(searchResultText.getText().toString().length() < getItem(position).length())
                searchResultText.append(sp);
        } else {
            if (listType == RECOMMANDWORD) {
                searchResultText.setTextColor(getContext().getResources().getColor(R.color.recommand_keyword));
            } else {
                searchResultText.setTextColor(Color.parseColor("#525255"));
            }

            searchResultText.setText(getItem(position));
        }

        return convertView;
    }

}
