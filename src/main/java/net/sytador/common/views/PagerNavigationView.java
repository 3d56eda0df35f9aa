/*
 * Shows a pager position as white, centred text of the form current / total.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PagerNavigationView extends TextView{
    
    public PagerNavigationView(Context context) {
        super(context);
        init();
    }

    public PagerNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        this.setTextColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);
    }
    
    public void setPosition(int curPos, int totalCount) {
        // curPos is zero-based, so curPos 2 with totalCount 10 shows "3 / 10"; totalCount is
        // printed as given.
        this.setText((curPos + 1) + " / " + totalCount);
    }
}
