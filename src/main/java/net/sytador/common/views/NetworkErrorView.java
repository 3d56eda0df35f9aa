package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.sytador.common.R;

/**
 * The "network error" screen shown over a web page that failed to load, with a refresh button
 * (R.id.refresh_btn in layout comm_error_view). The host decides what refresh does.
 */
public class NetworkErrorView extends FrameLayout {

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_error_view, this, true);
        // Touches on the error screen must not reach the page under it.
        setClickable(true);
    }

    public void setRefreshButtonCLickListener(OnClickListener listener) {
        findViewById(R.id.refresh_btn).setOnClickListener(listener);
    }
}
