/*
 * Draws an image through the square image view, then darkens it with a translucent fill and
 * outlines it with a white stroked box inset from every edge. Both constructors set up the same
 * stroke paint and inset.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import net.sytador.common.utils.QstyleUtils;

public class HotTopicImageView extends SquareImageView {
	private Paint mBox;

	private int mPadding;

	public HotTopicImageView(Context context) {
		super(context);

		mBox = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBox.setColor(Color.WHITE);
		mBox.setStyle(Paint.Style.STROKE);
		mBox.setStrokeWidth(QstyleUtils.dipToPx(context, 2));

		mPadding = QstyleUtils.dipToPx(context, 4);
	}

	public HotTopicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mBox = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBox.setColor(Color.WHITE);
		mBox.setStyle(Paint.Style.STROKE);
		mBox.setStrokeWidth(QstyleUtils.dipToPx(context, 2));

		mPadding = QstyleUtils.dipToPx(context, 4);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// This runs after super.onDraw, so the fill lies over the image instead of under it.
		canvas.drawColor(Color.parseColor("#45000000"));
		// With an inset of 8 px on a 100 px canvas, the box runs from 8 to 92 on each axis.
		canvas.drawRect(mPadding, mPadding, width - mPadding, height
				- mPadding, mBox);
	}
}
