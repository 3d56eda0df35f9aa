package net.sytador.common.views.gestureimageview;

/**
 * The state of a GestureImageView after a touch: the fitting scale and the current one, the
 * image's current horizontal position (its left edge in view coordinates) and the two positions
 * at which that edge stops when panning. A position equal to a boundary means the image is
 * panned fully to that side.
 */
public class GestureData {

    private final float mStartScale;
    private final float mCurruntScale;
    private final float mCurruntPoint;
    private final float mBoundaryLeft;
    private final float mBoundaryRight;

    public GestureData(float startScale, float curruntScale, float curruntPoint, float boundaryLeft, float boundaryRight) {
        mStartScale = startScale;
        mCurruntScale = curruntScale;
        mCurruntPoint = curruntPoint;
        mBoundaryLeft = boundaryLeft;
        mBoundaryRight = boundaryRight;
    }

    public float getStartScale() {
        return mStartScale;
    }

    public float getCurruntScale() {
        return mCurruntScale;
    }

    public float getCurruntPoint() {
        return mCurruntPoint;
    }

    /**
     * The left edge's position with the image panned fully to the right, showing its left side.
     */
    public float getBoundaryLeft() {
        return mBoundaryLeft;
    }

    /**
     * The left edge's position with the image panned fully to the left, showing its right side.
     */
    public float getBoundaryRight() {
        return mBoundaryRight;
    }
}
