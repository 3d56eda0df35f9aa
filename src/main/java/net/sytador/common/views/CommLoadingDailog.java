/*
 * A borderless, transparent loading dialog that spins a logo while it is shown. init builds the
 * layout in code. show calls animateLogo, which waits for the logo to be measured and then chains
 * two half-turn 3D rotations; when the second one ends it calls animateLogo again, so the spin
 * repeats. Tapping outside the dialog does not cancel it.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDailog extends Dialog {
    /**
     * Built in init and animated on each show.
     */
    ImageView loadingLogo;

    public CommLoadingDailog(Context context) {
        super(context);

        init();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void show() {
        // super.show runs first so that isShowing is true when animateLogo checks it.
        super.show();

        animateLogo(loadingLogo);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.qstyle_loading_ani_bg);

        RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The logo is centered in the layout at its own size.
        paramsMain.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLogo = new ImageView(getContext());
        loadingLogo.setImageResource(R.drawable.qsquare_loading_ani_symbol);

        mainLayout.addView(loadingLogo, paramsMain);
        setContentView(mainLayout);    // Dialog 화면 연결

        // Only outside taps are blocked; the back key can still cancel, since setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }

    private void animateLogo(final ImageView logo) {
        // Until layout gives the logo a size, the pivot would be 0,0, so this retries every 200
        // ms while the dialog shows (show starts it again after a dismiss).
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            if (!isShowing()) {
                return;
            }
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    animateLogo(logo);
                }
            }, 200);

            return;
        }

        // First half turn, 0 to 180 degrees in 500 ms, pivoting on the logo's center; a 120 by 80
        // px logo pivots at 60, 40.
        Rotate3dAnimation rot = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
        rot.setDuration(500L);
        rot.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second half turn, 180 to 360, starts when the first ends; the size is read
                // again, so the pivot follows any relayout.
                Rotate3dAnimation rot = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
                rot.setDuration(500L);
                rot.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting through animateLogo makes each full turn take 1000 ms and
                        // checks the logo's size again first.
                        animateLogo(logo);
                    }
                });
                logo.startAnimation(rot);
            }
        });

        // From Honeycomb on, the logo is drawn in a software layer before the rotation begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            logo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        logo.startAnimation(rot);
    }
}
