/*
 * These are the operations the main screen calls on each tab fragment, including scroll to top,
 * start, stop, tagging and currency refresh.
 */
package net.sytador.common.qstyle.main.fragments;

import android.support.v4.app.Fragment;

public interface MenuFragment {

    void scrollTop();

    Fragment getFragment();

    void start();

    void stop();

    void setTag(String tag);
    void changeCurrencyRefresh();
}
