package net.sytador.common.views.observablescrollview;

/**
 * Callbacks of an ObservableListView.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * The scroll position changed. firstScroll is true on the first change after a touch down,
     * dragging while a finger is on the list.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * Reported on each scroll change with the direction of that change.
     */
    void onChangedScrollState(ScrollState scrollState);
}
