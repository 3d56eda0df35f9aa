package net.sytador.common.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view and lets the user zoom it with two fingers (up to
 * MAX_ZOOM times the fitting scale, never below it) and pan it while zoomed, never past its
 * edges. The listener hears every touch, scale change, move and single tap.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mStartScale = 1f;
    private float mScale = 1f;
    private float mTransX;
    private float mTransY;
    private boolean mFitted = false;

    private GestureImageViewListener mListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScaleDetector.isInProgress()) {
                    moveBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mFitted = false;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFitted = false;
        fitImage();
    }

    /**
     * Scales the image to fit the view, centred. That scale is the start scale.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mStartScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mScale = mStartScale;
        mTransX = 0;
        mTransY = 0;
        mFitted = true;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(mStartScale, Math.min(mScale * factor, mStartScale * MAX_ZOOM));
        float applied = newScale / mScale;
        // Keeps the image point under the fingers in place.
        mTransX = focusX - (focusX - mTransX) * applied;
        mTransY = focusY - (focusY - mTransY) * applied;
        mScale = newScale;
        applyMatrix();
        if (mListener != null) {
            mListener.onScale(mScale, mStartScale);
        }
    }

    private void moveBy(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        applyMatrix();
        if (mListener != null) {
            mListener.onPosition(mTransX + getImageWidth() / 2f, mTransY + getImageHeight() / 2f);
        }
    }

    private float getImageWidth() {
        Drawable d = getDrawable();
        return d != null ? d.getIntrinsicWidth() * mScale : 0;
    }

    private float getImageHeight() {
        Drawable d = getDrawable();
        return d != null ? d.getIntrinsicHeight() * mScale : 0;
    }

    /**
     * Left edge position with the image panned fully right: 0, or centred when narrower than the
     * view.
     */
    private float getBoundaryLeft() {
        float free = getWidth() - getImageWidth();
        return free > 0 ? free / 2f : 0;
    }

    private float getBoundaryRight() {
        float free = getWidth() - getImageWidth();
        return free > 0 ? free / 2f : free;
    }

    /**
     * Clamps the position to the image's edges and applies scale and position.
     */
    private void applyMatrix() {
        mTransX = Math.max(getBoundaryRight(), Math.min(mTransX, getBoundaryLeft()));
        float freeY = getHeight() - getImageHeight();
        mTransY = freeY > 0 ? freeY / 2f : Math.max(freeY, Math.min(mTransY, 0));
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mFitted) {
            fitImage();
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mListener != null) {
            mListener.onTouch(new GestureData(mStartScale, mScale, mTransX, getBoundaryLeft(), getBoundaryRight()));
        }
        return true;
    }
}
