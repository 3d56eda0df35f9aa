/*
 * Plays a two-step card flip between two views: the out animator runs on the view being hidden
 * and, when it ends, the in view is made visible and the in animator runs on it. setInOutView must
 * be called before startAnimation, because it sets both animator targets and hides the in view
 * until the flip reaches it.
 */
package net.sytador.common.qstyle.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import net.sytador.common.R;

public class MainHeaderCardFlipHelper {

    private View inView;
    private View outView;
    private Context mContext;
    private AnimatorSet setOutAnimator;
    private AnimatorSet setInAnimator;
    private boolean isBackVisible = false;


    public MainHeaderCardFlipHelper(Context context) {
        mContext = context;
        setAnimator();
    }

    /**
     * Loads both animator sets once per helper; the listener chains them so the in animation
     * starts only after the out animation has ended.
     */
    private void setAnimator() {
        setOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.test_out);
        setInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.test_in);

        setOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (inView != null) {
                    inView.setVisibility(View.VISIBLE);
                }

                setInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setInOutView(View in, View out) {
        inView = in;
        outView = out;

        setOutAnimator.setTarget(outView);
        setInAnimator.setTarget(inView);

        // Hiding the in view keeps it off screen during the out half of the flip; in must not be
        // null here.
        in.setVisibility(View.GONE);
    }

    /**
     * Starts the flip on the targets from the last setInOutView.
     */
    public void startAnimation() {
        setOutAnimator.start();
    }

    public void reverseView() {

    }


}
