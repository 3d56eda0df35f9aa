package net.sytador.common.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Card flip for the parent of two views: the parent turns half a turn about its vertical centre
 * line, and at the half-way point fromView is hidden and toView shown, so the second half shows
 * toView the right way round.
 */
public class FlipAnimation extends Animation {

    private static final long DURATION_MS = 400;

    private final View mFromView;
    private final View mToView;
    private Camera mCamera;
    private float mCenterX;
    private float mCenterY;
    private boolean mSwapped;

    public FlipAnimation(View fromView, View toView) {
        mFromView = fromView;
        mToView = toView;
        setDuration(DURATION_MS);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2f;
        mCenterY = height / 2f;
        mCamera = new Camera();
        mSwapped = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;

        if (interpolatedTime >= 0.5f) {
            // second half: show the new view, turned on from the other side
            degrees -= 180f;
            if (!mSwapped) {
                mSwapped = true;
                if (mFromView != mToView) {
                    mFromView.setVisibility(View.GONE);
                }
                mToView.setVisibility(View.VISIBLE);
            }
        }

        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
