/*
 * Renders option values as TextViews built in code for each row. A value whose inventory flag is
 * "N" is greyed out and struck through. A selected value gets a tinted background with a check
 * drawable, and an unselected one a white background with wider left padding. The level, name and
 * option type passed to the constructor are only stored and handed back by getters. refreshAdapter
 * replaces the contents in place.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.OptionViewData;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.option.OptionView;

public class OptionDetailAdapter extends ArrayAdapter<OptionViewData.OptionDetailData> {
    int dataLevel;
    List<OptionViewData.OptionDetailData> mList;
    String selName;
    OptionView.DetailOptionType optionType;

    public OptionDetailAdapter(Context context, int resource, List<OptionViewData.OptionDetailData> objects, int level, String name, OptionView.DetailOptionType type) {
        super(context, resource, objects);
        dataLevel = level;
        selName = name;
        this.mList = objects;
        this.optionType = type;
    }

    public String getSelName() {
        return selName;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public OptionView.DetailOptionType getDetailOptionType() {
        return optionType;
    }

    @Override
    public int getCount() {
        // ArrayAdapter counts the list it was given, so a null list would fail there. This check
        // reports 0 instead.
        return mList != null ? super.getCount() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds and styles a new TextView.
        TextView tv = new TextView(getContext());
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

        tv.setLayoutParams(params);
        tv.setTextColor(Color.parseColor("#474343"));
        tv.setTextSize(13.0f);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMinHeight(QstyleUtils.dipToPx(getContext(), 39.0f));
        tv.setText(getItem(position).getSelClientValue());

        // Only the exact value "N" marks a value as out of stock. Null, empty or any other value
        // keeps the normal color. The strike-through flag is OR-ed onto the paint flags already
        // set.
        if (!TextUtils.isEmpty(getItem(position).getInventoryYn()) && getItem(position).getInventoryYn().equals("N")) {
            tv.setTextColor(Color.parseColor("#b1b1b1"));
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Selection styling runs after stock styling and changes only the background, padding and
        // drawable, so a selected out-of-stock value stays grey and struck through.
        if (!getItem(position).isSelected()) {
            setUnSelectedView(tv);
        } else {
            setSelectedView(tv);
        }

        return tv;
    }

    private void setSelectedView(TextView tv) {
        setSelectedColor(tv);
        // The check drawable sits to the left of the text, with 5 dp between them and 5 dp of
        // padding on every side.
        tv.setCompoundDrawablePadding(dpToPx(5));
        tv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
    }

    private void setSelectedColor(TextView tv) {
        tv.setBackgroundColor(getContext().getResources().getColor(R.color.qstyle_option_alpha));
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qstyle_op_select_option_select_check, 0, 0, 0);
    }

    private void setUnSelectedView(TextView tv) {
        tv.setBackgroundColor(Color.WHITE);
        // Unselected rows use 20 dp left, 15 dp right and 5 dp vertical padding, and drop any
        // check drawable.
        tv.setPadding(dpToPx(20), dpToPx(5), dpToPx(15), dpToPx(5));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private int dpToPx(int value) {
        return QstyleUtils.dipToPx(getContext(), value);
    }

    /**
     * The new list is loaded only when the adapter currently has items; if it is empty, the call
     * does nothing. clear and add act on the list given to the constructor, which mList also
     * references.
     */
    public void refreshAdapter(ArrayList<OptionViewData.OptionDetailData> list) {
        if (getCount() > 0) {
            this.clear();
            // ArrayAdapter.addAll exists only from Honeycomb (API 11), so older versions add the
            // items one at a time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                for (OptionViewData.OptionDetailData data : list) {
                    this.add(data);
                }
            } else {
                this.addAll(list);
            }
        }
    }
}
