/*
 * Header row showing the total result count with the number in bold, plus a back button that
 * closes the hosting screen.
 */
package net.sytador.common.qstyle.adapter.total;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.sytador.common.R;

public class TotalCount implements TotalContents {
    private Context mContext;

    private String mTotalCount;

    public TotalCount(Context context, String totalCount) {
        this.mContext = context;
        this.mTotalCount = totalCount;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int forContentsType) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_inte_totalcount, viewGroup, false);
        CountHolder headerHolder = new CountHolder(headerView);
        return headerHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        CountHolder headerHolder = (CountHolder) viewHolder;

        // The context is cast to Activity. This row must be created with an Activity context, or
        // tapping back throws ClassCastException.
        headerHolder.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        setCount(mTotalCount, headerHolder.totalCount);
    }

    private void setCount(String totalCount, TextView totalCountText) {
        String totalString = String.format(mContext.getResources().getString(R.string.inte_total_count), totalCount);
        SpannableString text = new SpannableString(totalString);

        // The bold span covers the first place the count text appears in the formatted string, so
        // the format must contain it verbatim. If the format were "Total %s" and the count "42",
        // indices 6 to 8 (end exclusive) would be bolded. If the count is absent, indexOf gives -1
        // and setSpan rejects the range.
        int startIndex = totalString.indexOf(totalCount);
        text.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + totalCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalCountText.setText(text);
    }

    /**
     * Static holder that looks up the back button and count text once, when the view is inflated.
     */
    public static class CountHolder extends TotalContents.ViewHolder {
        ImageButton backBtn;
        TextView totalCount;

        public CountHolder(View itemView) {
            super(itemView);
            backBtn = (ImageButton) itemView.findViewById(R.id.back_btn);
            totalCount = (TextView) itemView.findViewById(R.id.total_count);
        }
    }

}
