/*
 * Shows a back button that closes the hosting activity and a total-results line with the number in
 * bold.
 */
package net.sytador.common.qstyle.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.sytador.common.R;

// 전체 검색 TotalCount View.
public class SearchTotalCountView extends FrameLayout {

    private ImageButton backBtn;
    private TextView totalCount;

    public SearchTotalCountView(Context context) {
        super(context);
        init();
    }

    public SearchTotalCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_inte_totalcount, this, true);

        backBtn = (ImageButton) findViewById(R.id.back_btn);
        totalCount = (TextView) findViewById(R.id.total_count);

        // The view's context must be an Activity, because the back button casts it to one and
        // finishes it.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Formats the total with the default locale's grouping separators, so 12345 becomes "12,345"
     * in an English locale. The result is inserted into the total-count string resource, and the
     * first place that text occurs is made bold.
     */
    public void setTotalCount(int total) {
        String count = String.format("%,d", total);
        String totalString = String.format(getResources().getString(R.string.inte_total_count), count);

        SpannableString spCount = new SpannableString(totalString);
        int index = totalString.indexOf(count);
        spCount.setSpan(new StyleSpan(Typeface.BOLD), index, index + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalCount.setText(spCount);
    }
}
