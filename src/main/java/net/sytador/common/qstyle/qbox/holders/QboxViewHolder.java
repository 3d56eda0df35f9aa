/*
 * Base list-row holder that keeps a theme color from its constructor; the one-argument constructor
 * leaves it 0, which getThemeColor returns unchanged.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QboxViewHolder extends RecyclerView.ViewHolder {
    private int themeColor;

    public QboxViewHolder(View itemView) {
        super(itemView);
    }

    public QboxViewHolder(View itemView, int themeColor) {
        super(itemView);

        this.themeColor = themeColor;
    }

    public int getThemeColor() {
        return themeColor;
    }
}
