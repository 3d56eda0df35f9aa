/*
 * Each drawer placement comes from a state and an optional moving top. mState is the target state,
 * mMovingTop is the handle top while a drag or animation is under way, and mNotifiedState is the
 * state last reported to the listener. User touches reach the drawer through onInterceptTouchEvent
 * and onTouchEvent, and the public open and close calls go through moveTo. moveTo either relayouts
 * at once or animates with setHandleTop, which shifts both children without a layout pass. When
 * the move ends, mMovingTop goes back to -1 and onLayout places the handle and the content from
 * mState.
 */
package net.sytador.common.views.option;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import net.sytador.common.R;

/**
 * Drawer that slides up from the bottom of its area: a handle view with the content view below
 * it (the children named by the handle and content attributes). Closed, only the handle shows,
 * at the bottom (less bottomOffset); half open, the handle sits halfway up; fully open, it sits
 * topOffset below the top. A tap on the handle (allowSingleTap) opens a closed drawer half way
 * and closes an open one; a drag moves it and it settles at the nearest of the three places.
 * The listener hears when the drawer opens from closed and when it has closed. Only the
 * vertical orientation is used here.
 */
public class SlidingDrawer extends ViewGroup {

    public interface OnDrawerStateListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    /**
     * The state values rise from closed to full, and getNearestState loops over them in that
     * order, so the order matters.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_HALF = 1;
    private static final int STATE_FULL = 2;
    private static final long ANIMATION_DURATION_MS = 250;

    private final int mHandleId;
    private final int mContentId;
    private final int mTopOffset;
    private final int mBottomOffset;
    private final boolean mAllowSingleTap;
    private final boolean mAnimateOnClick;
    /**
     * A touch that ends within this distance of where it went down counts as a tap, not a drag.
     */
    private final int mTouchSlop;

    private View mHandle;
    private View mContent;
    private int mState = STATE_CLOSED;
    /**
     * State the listener was last told about (or silently set by a keyboard close).
     */
    private int mNotifiedState = STATE_CLOSED;
    /**
     * Top of the handle while it is dragged or animated; -1 when it rests at its state's place.
     */
    private int mMovingTop = -1;
    /**
     * mTracking is true only when the current gesture went down on the handle. mDownY and mDownTop
     * record the finger and handle positions at that moment, so a drag can follow the finger.
     */
    private boolean mTracking;
    private float mDownY;
    private int mDownTop;
    /**
     * There is at most one running animator, and moveTo cancels it before starting another.
     */
    private ValueAnimator mAnimator;
    private OnDrawerStateListener mStateListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);
        mHandleId = a.getResourceId(R.styleable.SlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.SlidingDrawer_content, 0);
        mTopOffset = (int) a.getDimension(R.styleable.SlidingDrawer_topOffset, 0);
        mBottomOffset = (int) a.getDimension(R.styleable.SlidingDrawer_bottomOffset, 0);
        mAllowSingleTap = a.getBoolean(R.styleable.SlidingDrawer_allowSingleTap, true);
        mAnimateOnClick = a.getBoolean(R.styleable.SlidingDrawer_animateOnClick, true);
        a.recycle();
        // Both ids are required. With a missing attribute the id is 0, and the children could not
        // be found later.
        if (mHandleId == 0 || mContentId == 0) {
            throw new IllegalArgumentException("SlidingDrawer needs a handle and a content view");
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookups wait until here rather
        // than the constructor.
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("SlidingDrawer's handle or content view is missing");
        }
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Open at all, half or fully.
     */
    public boolean isExpanded() {
        return mState != STATE_CLOSED;
    }

    public boolean isFullOpened() {
        return mState == STATE_FULL;
    }

    public void halfOpenDrawer() {
        moveTo(STATE_HALF, true);
    }

    public void closeDrawer() {
        moveTo(STATE_CLOSED, true);
    }

    /**
     * Closes at once, without telling the listener, when the soft keyboard has shrunk the screen
     * to height h: the drawer takes its closed place in the next layout at the new size.
     */
    public void closeDrawerWhenKeyboardOpened(int h) {
        cancelAnimation();
        mState = STATE_CLOSED;
        mNotifiedState = STATE_CLOSED;
        mMovingTop = -1;
        requestLayout();
    }

    private int getTopFor(int state) {
        // Example: with height 1000, a 100-pixel handle, bottomOffset 20 and topOffset 50, the
        // closed top is 920. Half open is 50 + (920 - 50) / 2 = 485, and fully open is 50.
        int closedTop = getHeight() - mHandle.getHeight() + mBottomOffset;
        switch (state) {
            case STATE_FULL:
                return mTopOffset;
            case STATE_HALF:
                return mTopOffset + (closedTop - mTopOffset) / 2;
            default:
                return closedTop;
        }
    }

    private int getHandleTop() {
        // During a drag or an animation this is the live position, so a new move starts from where
        // the handle really is.
        return mMovingTop >= 0 ? mMovingTop : getTopFor(mState);
    }

    private void moveTo(final int state, boolean animate) {
        cancelAnimation();
        // The old state is the one the listener last heard, not mState. If an opening slide is
        // cancelled by closeDrawer before it ends, the listener never heard "opened", so it gets
        // no "closed" either.
        final int oldState = mNotifiedState;
        int from = getHandleTop();
        mState = state;
        int to = getTopFor(state);
        // It jumps without animation when asked to, when the view has no height yet (not laid
        // out), or when it is already at the target.
        if (!animate || getHeight() == 0 || from == to) {
            mMovingTop = -1;
            requestLayout();
            notifyState(oldState, state);
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(ANIMATION_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHandleTop((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an Animator also calls onAnimationEnd. This flag stops a cancelled slide
            // from resetting mMovingTop or notifying over the move that replaced it.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    mMovingTop = -1;
                    requestLayout();
                    notifyState(oldState, state);
                }
            }
        });
        mAnimator.start();
    }

    private void notifyState(int oldState, int newState) {
        mNotifiedState = newState;
        if (mStateListener == null) {
            return;
        }
        // Callbacks fire only when the drawer crosses the closed state. Moving between half and
        // full open tells the listener nothing.
        if (oldState == STATE_CLOSED && newState != STATE_CLOSED) {
            mStateListener.onDrawerOpened();
        } else if (oldState != STATE_CLOSED && newState == STATE_CLOSED) {
            mStateListener.onDrawerClosed();
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setHandleTop(int top) {
        // The top is clamped between the fully open top and the closed top. Example with the
        // numbers above: 10 becomes 50, 2000 becomes 920, and 600 stays 600.
        int clamped = Math.max(getTopFor(STATE_FULL), Math.min(top, getTopFor(STATE_CLOSED)));
        mMovingTop = clamped;
        // The shift is relative to where the handle sits now. offsetTopAndBottom moves both views
        // without a new layout, and mMovingTop keeps the position if a layout does happen.
        int offset = clamped - mHandle.getTop();
        mHandle.offsetTopAndBottom(offset);
        mContent.offsetTopAndBottom(offset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        // The content fills the space below a fully opened handle. Example: 1000 - 100 - 50 = 850,
        // so at top 50 the handle ends at 150 and the content spans 150 to 1000.
        int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int handleWidth = mHandle.getMeasuredWidth();
        int handleHeight = mHandle.getMeasuredHeight();
        int handleLeft = (width - handleWidth) / 2;
        // This is the formula getTopFor uses, but with the layout bounds and the measured handle
        // height, so each resting place matches the one moveTo animates toward.
        int closedTop = (b - t) - handleHeight + mBottomOffset;
        int top;
        // Honouring mMovingTop here keeps a layout pass during a drag or slide from snapping the
        // handle back to its state's place.
        if (mMovingTop >= 0) {
            top = mMovingTop;
        } else if (mState == STATE_FULL) {
            top = mTopOffset;
        } else if (mState == STATE_HALF) {
            top = mTopOffset + (closedTop - mTopOffset) / 2;
        } else {
            top = closedTop;
        }
        mHandle.layout(handleLeft, top, handleLeft + handleWidth, top + handleHeight);
        // The content always hangs directly below the handle, so a closed drawer's content lies
        // beyond the bottom edge.
        mContent.layout(0, top + handleHeight, mContent.getMeasuredWidth(), top + handleHeight + mContent.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Only a down inside the handle's bounds is taken. Returning true sends the rest of
            // that gesture to onTouchEvent.
            mTracking = x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop() && y < mHandle.getBottom();
            if (mTracking) {
                // Grabbing the handle mid-slide freezes it, and the drag starts from the top it
                // had reached.
                cancelAnimation();
                mDownY = ev.getY();
                mDownTop = mHandle.getTop();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The handle follows the finger's total movement since the down, and setHandleTop
                // clamps it.
                setHandleTop(mDownTop + (int) (ev.getY() - mDownY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                // A gesture is a tap when its total vertical movement is under the slop. A
                // cancelled tap only clears the moving top. A tapped-up handle opens a closed
                // drawer half way and closes a half or fully open one.
                if (Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    mMovingTop = -1;
                    if (mAllowSingleTap && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveTo(isExpanded() ? STATE_CLOSED : STATE_HALF, mAnimateOnClick);
                    }
                } else {
                    // A real drag always settles with animation, whatever animateOnClick says, at
                    // the state nearest to where it was let go.
                    moveTo(getNearestState(mHandle.getTop()), true);
                }
                break;
        }
        return true;
    }

    private int getNearestState(int top) {
        int nearest = STATE_CLOSED;
        int best = Integer.MAX_VALUE;
        for (int state = STATE_CLOSED; state <= STATE_FULL; state++) {
            int distance = Math.abs(getTopFor(state) - top);
            // With strict less-than, a tie goes to the lower state. Example with the numbers
            // above: top 700 is 220 from closed, 215 from half and 650 from full, so it settles at
            // half.
            if (distance < best) {
                best = distance;
                nearest = state;
            }
        }
        return nearest;
    }
}
