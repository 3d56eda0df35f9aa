/*
 * A vertical menu of three buttons that slide in and out from below with translate animations;
 * isOpen tracks whether it is open. showMenu toggles between openMenu and closeMenu. A button tap
 * builds a page URL from the site address, tells the close listener, then hands the URL to the
 * next-page listener. The close listener also fires when writePostBtn's close animation ends,
 * which is how a host learns that the slide-out has finished.
 */
package net.sytador.common.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public class MainPlusVerticalMenu extends RelativeLayout {
    private Button sellItemBtn;
    private Button makeThemeBtn;
    private Button writePostBtn;
    private onCloseListener closeListener;

    private OnNextPageListener mPagePushListener;

    /**
     * openMenu sets this flag. closeMenu(int) clears it, and so does a button tap when a close
     * listener exists. showMenu and closeMenu() both branch on it.
     */
    private boolean isOpen = false;
    /**
     * This is the extra gap per step, as a fraction of a button's own height, added to each
     * button's travel distance.
     */
    private final float marginRate = 0.46f;
    private final int durationOfAnim = 300;
	
	public MainPlusVerticalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainPlusVerticalMenu(Context context) {
        super(context);
        init();
    }

    public void setOnCloseListener(onCloseListener listener) {
        this.closeListener = listener;
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.qsquare_view_plus_flow_menu, this);

        sellItemBtn = (Button) findViewById(R.id.sell_item_btn);
        makeThemeBtn = (Button) findViewById(R.id.make_theme_btn);
        writePostBtn = (Button) findViewById(R.id.write_post_btn);



        sellItemBtn.setOnClickListener(menuclickListener);
        makeThemeBtn.setOnClickListener(menuclickListener);
        writePostBtn.setOnClickListener(menuclickListener);
    }

    private View.OnClickListener menuclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// 판매등록
			// 나만의 테마 만들기
			// 글쓰기

        	String url = "";
			if (v == sellItemBtn) {
	        	url =  CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Square/GoodssquareMng.aspx";
			} else if(v == makeThemeBtn) {
	        	url =  CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ShoppingTalkThemeMgmt.aspx";
			} else if(v == writePostBtn) {
				String returnUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Profile.aspx?default_tab=tab_post";
				// Uri.encode escapes the return URL so that its own query characters stay inside
				// the single returnUrl value.
				url =  CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingBoard/Sub/ShoppingBoardWrite.aspx?bpid=0&returnUrl=" + Uri.encode(returnUrl);
			}
        	
        	// The close listener runs before the next page is requested. If no button matched, url
        	// stays empty and is still passed on.
        	if(closeListener != null) {
        		closeListener.onClose();
        		isOpen = false;	
        	}
            
        	if(mPagePushListener != null) {
        		mPagePushListener.nextPage(url);
        	}
        }
    };

    public interface OnNextPageListener {
        public void nextPage(String url);
    }

    public interface onCloseListener {
        public void onClose();
    }
    
    public void showMenu() {
    	if(isOpen == false) {
    		openMenu();	
    	} else {
    		closeMenu();
    	}
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        this.mPagePushListener = listener;
    }

    public void openMenu() {
        openMenu(durationOfAnim);
    }

    public void closeMenu() {
    	if(isOpen) {
        	closeMenu(durationOfAnim);	
    	}
    }

    public void openMenu(int duration) {
        // Steps 1, 2 and 3 give each button a longer slide, with writePostBtn the shortest and
        // sellItemBtn the longest. No isOpen check is made here, so calling this while the menu is
        // open restarts the animations.
        menuOpen(writePostBtn, 1f, duration);
        menuOpen(makeThemeBtn, 2f, duration);
        menuOpen(sellItemBtn, 3f, duration);
        isOpen = true;
    }

    public void closeMenu(int duration) {
        menuClose(writePostBtn, 1f, duration);
        menuClose(makeThemeBtn, 2f, duration);
        menuClose(sellItemBtn, 3f, duration);
        
        isOpen = false;
    }

    private void menuOpen(View v, float multiple, int dutration) {
        // The button starts at (step times 1.46) of its own height below its laid-out place and
        // ends there. For step 2, that is 2.92 heights.
        translateView(v, multiple + marginRate*multiple, 0f, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, dutration);
    }

    private void menuClose(final View v, float multiple, int duration) {
        // This is the reverse path. It ends (step times 1.46) heights below, where fill-after
        // keeps the button.
        translateView(v, 0f, multiple + marginRate * multiple, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All three close animations share one duration. Reacting only to writePostBtn
                // gives one close callback per close instead of three.
                if(v == writePostBtn) {
                    if(closeListener != null) {
                        closeListener.onClose();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, duration);
    }

    private void translateView(View view, float multipleDestroy, float multipleOriginal, final Animation.AnimationListener listener,int duration) {
        // X stays fixed. Y runs from multipleDestroy to multipleOriginal, both as fractions of the
        // view's own height.
        Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, multipleDestroy, Animation.RELATIVE_TO_SELF, multipleOriginal);
        translateAnim.setDuration(duration);
        translateAnim.setAnimationListener(listener);
        // Fill-after with fill enabled keeps the view at the end offset once the animation stops,
        // so a closed button stays moved out of place.
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);
        view.startAnimation(translateAnim);
    }

}
