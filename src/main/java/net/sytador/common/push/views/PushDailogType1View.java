/*
 * Passes its layout id to PushDailogView, then finds the title TextView in that layout once and
 * keeps it. setAppTitleText can therefore change the app title any time after construction, with
 * no further lookup.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Text push dialog ("BS"): the app title over the message.
 */
public class PushDailogType1View extends PushDailogView {

    private TextView mAppTitleText;

    public PushDailogType1View(Context context) {
        super(context, R.layout.qstyle_view_push_dialog_type1);
        mAppTitleText = (TextView) findViewById(R.id.tv_appTitle);
    }

    public void setAppTitleText(String text) {
        mAppTitleText.setText(text);
    }
}
