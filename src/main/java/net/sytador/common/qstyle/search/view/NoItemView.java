/*
 * Frame layout that inflates the empty-result layout into itself and exposes the one text view
 * whose message can be replaced.
 */
package net.sytador.common.qstyle.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class NoItemView extends FrameLayout {

    private TextView textView;

    public NoItemView(Context context) {
        super(context);
        init();
    }

    public NoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root and attachToRoot true makes the layout's views children
        // of this frame, so findViewById on the next line finds the text view.
        LayoutInflater.from(getContext()).inflate(R.layout.search_noitem_view, this, true);
        textView = (TextView) findViewById(R.id.search_no_item_text);
    }

    public void setTextView(String text) {
        // Null or empty text is skipped, keeping whatever the layout currently shows.
        if (!TextUtils.isEmpty(text))
            textView.setText(text);
    }
}
