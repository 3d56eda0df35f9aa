package net.sytador.common.qstyle.main.stickyheader.util;

import android.support.v7.widget.RecyclerView;

/**
 * Provides an interface for detecting the scroll orientation in a {@link
 * RecyclerView}.
 */
public interface OrientationProvider {

	/**
	 * Returns the layout manager's orientation, horizontal or vertical.
	 */
	public abstract int getOrientation(RecyclerView recyclerView);
}
