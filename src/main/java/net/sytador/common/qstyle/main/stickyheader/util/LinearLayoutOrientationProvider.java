/*
 * Reports the scroll orientation of a RecyclerView by reading it from the attached layout manager.
 * Linear and staggered grid managers are accepted, and any other manager is rejected.
 */
package net.sytador.common.qstyle.main.stickyheader.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LinearLayoutOrientationProvider implements OrientationProvider {

	@Override
	public int getOrientation(RecyclerView recyclerView) {
		final int orientation;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
			orientation = linearLayoutManager.getOrientation();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			orientation = linearLayoutManager.getOrientation();
		} else {
			// Any other layout manager has no orientation to read, including null when none is
			// set, so the call fails here instead of returning a guessed value.
			throw new IllegalStateException(
					"StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
		}
		return orientation;
	}

}
