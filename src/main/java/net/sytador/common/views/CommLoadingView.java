/*
 * Provides a loading overlay that inflates its layout into itself and starts hidden. Its logo
 * flips continuously once the view is attached, shown and laid out. A delayed post in init makes
 * the first attempt. animateLogo then starts the two-step flip, re-posts itself while the logo has
 * no size, or sets logoRetryStopped when the view is detached or not shown. onAttachedToWindow and
 * onVisibilityChanged clear that flag and restart the loop, and setThemeColor swaps the root
 * background by theme colour.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingView extends RelativeLayout {
    private RelativeLayout root;
    private ImageView logo;
    /**
     * Set only when animateLogo stops waiting, and cleared only by the two callbacks below, so
     * each stop leads to at most one restart.
     */
    private boolean logoRetryStopped;

    /**
     * The only constructor takes an AttributeSet, so the view is created through layout inflation
     * or with attributes supplied.
     */
    public CommLoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view; the layout
        // must contain root_layout and loadingLogo.
        inflater.inflate(R.layout.qstyle_view_common_loading, this, true);

        root = (RelativeLayout) findViewById(R.id.root_layout);
        logo = (ImageView) findViewById(R.id.loadingLogo);

        logo.setImageResource(R.drawable.qsquare_loading_ani_symbol);

        // The first animation attempt is made 500ms after construction. While the view is not
        // shown, animateLogo waits for it to be shown; then it retries every 200ms until the logo
        // has a size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo(logo);
            }
        }, 500);

        // Callers make the overlay VISIBLE to show it, which triggers onVisibilityChanged.
        setVisibility(View.GONE);
    }

    public void setImageLogo(int resouceId) {
        logo.setImageResource(resouceId);
    }

    // Flips the logo in two half turns and repeats; waits until the view has been laid out
    private void animateLogo(final ImageView view) {
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            // Same two half turns as the dialog: 0 to 180, then 180 to 360, each 500ms, with the
            // second one looping back here.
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
        } else {
            if (view.getWindowToken() == null || !isShown()) {
                // Not attached to a window, or not shown (the overlay starts GONE): retrying
                // resumes in onAttachedToWindow or onVisibilityChanged.
                logoRetryStopped = true;
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(view);
                }
            }, 200);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (logoRetryStopped) {
            logoRetryStopped = false;
            animateLogo(logo);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes, and isShown checks the whole
        // ancestor chain, so showing a parent also restarts the loop.
        if (logoRetryStopped && isShown()) {
            logoRetryStopped = false;
            animateLogo(logo);
        }
    }

    public void setThemeColor(int themeColor) {
        // The check compares resolved colour values, not resource ids, so callers pass a colour
        // int. Passing getColor(R.color.theme_flyer) picks the flyer background, and any unmatched
        // colour falls back to the home background.
        if (themeColor == getColor(R.color.theme_market)) {
            findViewById(R.id.root_layout).setBackgroundResource(R.drawable.bg_loding_symbol_market);
        } else if (themeColor == getColor(R.color.theme_curation)) {
            findViewById(R.id.root_layout).setBackgroundResource(R.drawable.bg_loding_symbol_curation);
        } else if (themeColor == getColor(R.color.theme_flyer)) {
            findViewById(R.id.root_layout).setBackgroundResource(R.drawable.bg_loding_symbol_flyer);
        } else if (themeColor == getColor(R.color.theme_store)) {
            findViewById(R.id.root_layout).setBackgroundResource(R.drawable.bg_loding_symbol_store);
        } else {
            findViewById(R.id.root_layout).setBackgroundResource(R.drawable.bg_loding_symbol_home);
        }
    }

    /**
     * Resolves a colour resource id to its colour value.
     */
    private int getColor(int id) {
        return getContext().getResources().getColor(id);
    }
}
