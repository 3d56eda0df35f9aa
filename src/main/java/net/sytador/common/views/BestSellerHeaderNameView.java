/*
 * Shows a row of gender tabs (all, women, men) above the best seller list and reports a tap to the
 * category listener it shares with BestSellerHeaderView. setCurrentGender styles the matching tab
 * and wires the clicks, and setCurrentTabName hides the tabs unless the all category is selected.
 * For the cn and hub package names, setGenderText hides the tabs and setCurrentTabName never shows
 * them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public class BestSellerHeaderNameView extends RelativeLayout {
    private BestSellerHeaderView.CategoryChangedListner mListener;

    /**
     * Gender code is empty for all, F or M; it is trimmed before being compared with the tab
     * codes.
     */
    private String mCurrentGender = "";
    private ArrayList<TextView> mGenderTextView;
    private LinearLayout mTabGenderLayout;
    private TextView mTabCurrentText;

    public BestSellerHeaderNameView(Context context) {
        super(context);
        init();
    }

    public BestSellerHeaderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryChangedListener(BestSellerHeaderView.CategoryChangedListner listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_best_seller_header_name, this, true);
        mTabGenderLayout = (LinearLayout) findViewById(R.id.tab_gender_linear);
        mTabCurrentText = (TextView) findViewById(R.id.current_text);
    }

    public void setCurrentGender(String currentGender) {
        mCurrentGender = currentGender;
        setGenderText();
    }

    private void setGenderText() {
        if (getContext().getPackageName().equals("net.sytador.qstyle.cn") || getContext().getPackageName().equals("net.sytador.qstyle.hub")) {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        } else {
            // The tab list is built and styled only on the first call; later calls update
            // mCurrentGender but leave the tab styling as it was.
            if (mGenderTextView == null) {
                mGenderTextView = new ArrayList<TextView>();

                // These codes line up by index with the three TextViews added below, so the order
                // of both must match.
                String[] gender = {"", "F", "M"};

                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.all_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.woman_text));
                mGenderTextView.add((TextView) mTabGenderLayout.findViewById(R.id.man_text));

                TextView tv = null;
                for (int i = 0; i < mGenderTextView.size(); i++) {
                    tv = mGenderTextView.get(i);

                    // Only the tab whose code matches is bolded and given the highlight color; for
                    // example " F " trims to F and marks the women tab.
                    if (mCurrentGender.trim().equals(gender[i])) {
                        tv.setTypeface(null, Typeface.BOLD);
                        tv.setTextColor(Color.parseColor("#fd5962"));
                    }

                    tv.setOnClickListener(mGenderClickListener);
                }
            }
        }
    }

    /**
     * v is not used; isAllTab true shows the gender row unless the package is cn or hub, and false
     * hides it; the current text stays hidden either way.
     */
    public void setCurrentTabName(View v, boolean isAllTab) {
        if (isAllTab) {
            if (!getContext().getPackageName().equals("net.sytador.qstyle.cn") && !getContext().getPackageName().equals("net.sytador.qstyle.hub")) {
                mTabGenderLayout.setVisibility(View.VISIBLE);
                mTabCurrentText.setVisibility(View.GONE);
            }
        } else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }

    }

    View.OnClickListener mGenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gender taps always report group 0, with the gender taken from the tapped view id;
            // any other id, such as the all tab, gives an empty gender.
            String groupNo = "0";
            String gender = "";

            if (v.getId() == R.id.woman_text)
                gender = "F";
            else if (v.getId() == R.id.man_text)
                gender = "M";


            // Every tab is reset to the plain gray look before the tapped one is highlighted, so
            // exactly one tab appears selected.
            for (TextView text : mGenderTextView) {
                text.setTypeface(Typeface.DEFAULT);
                text.setTextColor(Color.parseColor("#c0c0c0"));
            }

            mCurrentGender = gender;
            ((TextView) v).setTypeface(null, Typeface.BOLD);
            ((TextView) v).setTextColor(Color.parseColor("#fd5962"));

            if (mListener != null) {
                mListener.onChanged(groupNo, gender);
            }
        }
    };
}
