package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * The floating "today's view" button over a web page. The page places it through the JavaScript
 * call showTodaysButton(visible, loc), loc being the button's distance from the bottom of the
 * screen in dp.
 */
public class TodaysViewButton extends ImageButton {

    public TodaysViewButton(Context context) {
        super(context);
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodaysViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocation(int loc) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, loc, getResources().getDisplayMetrics());
            setLayoutParams(lp);
        }
    }
}
