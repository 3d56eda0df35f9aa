/*
 * Inflates a fixed row layout into this LinearLayout and fills its two text views, one from a
 * string resource id and one with a count.
 */
package net.sytador.common.qstyle.qbox.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxDeliveryItemView extends LinearLayout {
    public TextView mTextView;
    public TextView  mCountTextView;


    public QboxDeliveryItemView(Context context) {
        super(context);
        init();
    }

    public QboxDeliveryItemView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_qbox_delivery, this, true);
        mTextView = (TextView) findViewById(R.id.delivery_text);
        mCountTextView = (TextView) findViewById(R.id.count_text);

    }

    public void setTextView(int stringId){
        mTextView.setText(stringId);
    }

    public void setCountText(int cnt){
        // The int is turned into a String because passing it straight to setText would be read as
        // a string resource id, e.g. 3 would look up resource 3 instead of showing "3".
        mCountTextView.setText(""+cnt);
    }

}
