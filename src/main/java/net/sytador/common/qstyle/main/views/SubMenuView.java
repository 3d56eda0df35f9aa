/*
 * Base for category submenus: a FrameLayout whose subclasses highlight the menu entry for a
 * category id.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

abstract public class SubMenuView extends FrameLayout {
    public SubMenuView(Context context) {
        super(context);
    }

    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCategory(String category);
}
