/*
 * Shows a modal loading dialog with no title and a transparent window, with a logo centred on a
 * background drawable. The logo keeps flipping in half turns while the dialog is showing. show
 * starts the animation after super.show, and a touch outside does not cancel the dialog.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDaialog extends Dialog {
    /**
     * Created in init and read by show to start the animation.
     */
    ImageView loadingLogo;

    public CommLoadingDaialog(final Context context) {
        super(context);

        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The logo may not be laid out yet at this point, so animateLogo may first wait for a
        // size.
        animateLogo(loadingLogo);
    }

    private void init() {
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.qstyle_loading_ani_bg);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                         RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLogo = new ImageView(getContext());
        loadingLogo.setImageResource(R.drawable.qsquare_loading_ani_symbol);

        mainLayout.addView(loadingLogo, layoutParams);

        setContentView(mainLayout);

        setCanceledOnTouchOutside(false);
    }

    // Flips the logo in two half turns and repeats; waits until the view has been laid out
    private void animateLogo(final ImageView view) {
        // A zero size means the view is not laid out yet, so this retries every 200ms until it has
        // one, or until the dialog is dismissed (show starts it again).
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            // The first half turn goes from 0 to 180 over 500ms, with half the width and height
            // passed in, for example 48 and 48 for a 96 by 96 logo.
            final Rotate3dAnimation rot = new Rotate3dAnimation(0, 180, view.getWidth() / 2,
                    view.getHeight() / 2, 0, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The second half turn goes from 180 to 360, and its end calls animateLogo
                    // again, which keeps the flip going.
                    Rotate3dAnimation rot = new Rotate3dAnimation(180, 360, view.getWidth() / 2,
                            view.getHeight() / 2, 0, true);
                    rot.setDuration(500);
                    rot.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animateLogo(view);
                        }
                    });
                    view.startAnimation(rot);
                }
            });

            // setLayerType exists only from API 11 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            view.startAnimation(rot);
        } else if (isShowing()) {
            // new Handler() binds to the calling thread's looper, so this runs on the UI thread
            // that called show.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(view);
                }
            }, 200);
        }
    }

}
