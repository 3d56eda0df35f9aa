package net.sytador.common.push.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * What the three push dialog views share: a content title, a text and two buttons (left =
 * confirm, right = cancel) in the layout the subclass names.
 */
abstract class PushDailogView extends FrameLayout {

    protected TextView mContentTitleText;
    protected TextView mContentText;
    protected Button mLeftButton;
    protected Button mRightButton;

    PushDailogView(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        mContentTitleText = (TextView) findViewById(R.id.tv_contentTitle);
        mContentText = (TextView) findViewById(R.id.tv_contentText);
        mLeftButton = (Button) findViewById(R.id.btnLeft);
        mRightButton = (Button) findViewById(R.id.btnRight);
    }

    public void setContentTitleText(String text) {
        mContentTitleText.setText(text);
    }

    public void setContentText(String text) {
        mContentText.setText(text);
    }

    /**
     * An empty text keeps the layout's own button label.
     */
    public void setButtonsText(String confirmText, String cancelText) {
        if (!TextUtils.isEmpty(confirmText)) {
            mLeftButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mRightButton.setText(cancelText);
        }
    }

    public void setOnLeftBtnListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
