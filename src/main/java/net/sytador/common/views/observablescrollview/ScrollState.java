package net.sytador.common.views.observablescrollview;

/**
 * Direction of a scroll: UP when the content moves up (the scroll position grows), DOWN when it
 * moves down, STOP when it does not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
