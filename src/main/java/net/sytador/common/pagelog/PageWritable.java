package net.sytador.common.pagelog;

import android.view.View;

/**
 * A screen whose page can be saved in the page log (ScreenShotManager): its address, the view to
 * capture and its title.
 */
public interface PageWritable {
    String getPageUri();

    View getPageContainer();

    String getPageTitle();
}
