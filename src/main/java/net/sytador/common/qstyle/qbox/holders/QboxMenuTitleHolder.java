/*
 * Binds a menu title view that shows an icon above its text, then pads it equally top and bottom
 * so the content sits centered in lineCount menu rows of the qbox_menu_height dimension.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxMenuTitleHolder extends QboxViewHolder {

    TextView titleView;

    public QboxMenuTitleHolder(View itemView) {
        super(itemView);
        // The item view itself must be the TextView, or this cast fails.
        titleView = (TextView) itemView;
    }

    public void bindData(int drawable, int name, int lineCount) {

        titleView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        titleView.setText(name);
        // Padding is computed after the icon and text are set because calculateHeightPadding
        // measures both.
        int paddingHeight = calculateHeightPadding(lineCount);
        titleView.setPadding(0, paddingHeight, 0, paddingHeight);
    }

    // Vertical padding that centers the top icon and the text within lineCount menu rows.
    private int calculateHeightPadding(int lineCount) {

        // Index 1 is the top drawable; a drawable id of 0 leaves it null and getBounds throws.
        Drawable d = titleView.getCompoundDrawables()[1];
        Rect drawableRect = d.getBounds();

        Rect bounds = new Rect();
        Paint textPaint = titleView.getPaint();
        textPaint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);

        int resourceHeight = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_menu_height) * lineCount;

        // The cast covers the whole subtraction before integer halving: with rows of 100 px,
        // lineCount 2, icon 48, text 21 (×1.3 = 27.3) and padding 8, that gives 200 − 48 − 27.3 −
        // 8 = 116.7, then 116, then 58.
        int height = (int) (resourceHeight - drawableRect.height() - bounds.height() * 1.3 - titleView.getCompoundDrawablePadding()) / 2;

        return height;
    }

}
