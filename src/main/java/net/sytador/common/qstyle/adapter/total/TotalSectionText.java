/*
 * Provides one section-title row for the combined search list. The title is applied only when the
 * holder is created, so setSectionTitle must be called before onCreateViewHolder, and later calls
 * do not change a row that already exists.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 통합 검색 Section Title text View holder;
 */
public class TotalSectionText implements TotalContents {

    private Context mContext;
    private String mSectionStr;

    public class TitleHolder extends ViewHolder {

        TextView title;

        public TitleHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.divider);

        }

        public void setText(String title) {
            this.title.setText(title);
        }
    }

    public TotalSectionText(Context context) {
        mContext = context;
    }


    public void setSectionTitle(String text) {
        mSectionStr = text;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_total_shopping_text, parent, false);
        TitleHolder divider = new TitleHolder(v);
        divider.setText(mSectionStr);

        return divider;
    }

    /**
     * Binding does nothing; the text set at creation stays.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

}
