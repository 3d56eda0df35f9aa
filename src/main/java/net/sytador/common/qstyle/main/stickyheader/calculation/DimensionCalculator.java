/*
 * Reads a view's margins into a Rect, so callers get left, top, right and bottom margins without
 * checking the layout params type themselves.
 */
package net.sytador.common.qstyle.main.stickyheader.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class DimensionCalculator {

    public Rect getMargins(View v) {
        Rect marginRect;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) lp;
            marginRect = getMarginRect(marginLayoutParams);
        } else {
            // Views whose layout params carry no margins get an all-zero Rect rather than null.
            marginRect = new Rect();
        }
        return marginRect;
    }

    private Rect getMarginRect(ViewGroup.MarginLayoutParams marginParams) {
        return new Rect(marginParams.leftMargin, marginParams.topMargin,
                marginParams.rightMargin, marginParams.bottomMargin);
    }
}
