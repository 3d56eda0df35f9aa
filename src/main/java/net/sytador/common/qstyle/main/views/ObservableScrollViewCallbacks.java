package net.sytador.common.qstyle.main.views;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Callbacks of an ObservableWebView.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * The scroll position changed. firstScroll is true on the first change after a touch down,
     * dragging while a finger is on the view.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * The finger left the view; the state tells which way the content last moved.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
