/*
 * Single event row. bindData picks the row background by whether the row is last, fills one
 * TextView with a styled header followed by the title, and sends a tap on the row to the abstract
 * startWebActivity with the link's connect URL. Both constructors run init, so the fields point
 * into the inflated layout before bindData uses them.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;

public abstract class EventView extends LinearLayout {

    private LinearLayout layout;
    private TextView eventText;

    public EventView(Context context) {
        super(context);
        init();
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Because the root is given, the layout is attached to this LinearLayout, and view_layout
        // and event_text are looked up inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.side_event_list_view, this);
        layout = (LinearLayout) findViewById(R.id.view_layout);
        eventText = (TextView) findViewById(R.id.event_text);
    }

    public void bindData(final SideNavigationData.SideLinkData eventData, boolean lastView) {

        // The last row gets its own background drawable, and every other row shares the regular
        // item background.
        if (lastView) {
            layout.setBackgroundResource(R.drawable.main_side_item_live_bg);
        } else {
            layout.setBackgroundResource(R.drawable.main_side_item_background);
        }

        // When a header is present, it is drawn with the header dimension, a fixed colour and bold
        // italic, and two spaces separate it from the title.
        if (eventData.getHeaderTitle() != null) {
            SpannableString eventString = new SpannableString(eventData.getHeaderTitle());
            eventString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.side_event_header_size)), 0, eventString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            eventString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5d5d")), 0, eventString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            eventString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, eventString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append keeps any text already in the view. EventHolder creates a fresh EventView for
            // each item and binds it once.
            eventText.append(eventString);
            eventText.append("  ");
        }

        // The title uses its own size and colour with no bold or italic. Either part may be
        // missing and the other still shows.
        if (eventData.getTitle() != null) {
            SpannableString enterString = new SpannableString(eventData.getTitle());
            enterString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.side_event_name_size)), 0, enterString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            enterString.setSpan(new ForegroundColorSpan(Color.parseColor("#454545")), 0, enterString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            eventText.append(enterString);
        }
        // The combined header and title are capped at two lines, with an ellipsis at the end when
        // cut.
        eventText.setMaxLines(2);
        eventText.setEllipsize(TextUtils.TruncateAt.END);

        // The listener is set on the inner layout, not on this view, so only taps on that layout
        // open the link.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = eventData.getConnectUrl();
                startWebActivity(url);
            }
        });
    }

    public abstract void startWebActivity(String url);
}
