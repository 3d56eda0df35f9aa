/*
 * A section view that pairs a title button with a LoopViewPager and a GalleryNavigator from one
 * inflated layout. initMainSessionView sets the title text, picks its color from the string id,
 * stores a page path in the title's tag and installs the adapter. setMainSessionViewPager links
 * the pager to the navigator and shows the navigator only when there is more than one item. A
 * title tap opens StyleWebActivity on the site URL plus that stored path; it does nothing when the
 * path is empty.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;

public class MainSessionView extends RelativeLayout implements
		View.OnClickListener {
    private LoopViewPager mPager;
    private Button mTitle;
    private GalleryNavigator mNavi;

    public MainSessionView(Context context) {
        super(context);
        
        init();
    }
    
    public MainSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    private void init() {
    	
    	// The layout is inflated into this view itself, so the findViewById calls below find the
    	// children here.
    	LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);
    	
        mTitle = (Button)findViewById(R.id.home_title_button);
        mTitle.setOnClickListener(this);
        mPager = (LoopViewPager)findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator)findViewById(R.id.home_session_gallery_navi);
    }

    public void setTitleColor(String color) {
    	mTitle.setTextColor(Color.parseColor(color));
    }
    
    public void setTitleColor(int color) {
    	mTitle.setTextColor(color);
    }

    /**
     * 타이틀을 감춘다.
     */
    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
        // Unlike hideUnderLine, this uses GONE for the underline too, so neither the title nor its
        // underline keeps its space.
        findViewById(R.id.home_title_underline_image).setVisibility(View.GONE);
    }
    
    /**
     * 타이틀 밑줄을 감춘다.
     */
    public void hideUnderLine() {
        // INVISIBLE keeps the underline's space, so views placed relative to it do not shift.
        findViewById(R.id.home_title_underline_image).setVisibility(View.INVISIBLE);
    }
    
    /**
     * 타이틀 밑줄을 보여준다.
     */
    public void showUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(View.VISIBLE);
    }
    
    /**
     * 네비게이션의 위치를 우측으로 변경한다. 
     * 네비게이션을 타이틀 하단에 맞춰 정렬한다.
     */
    public void changeNaviPositionRight() {
        if (mNavi != null) {
            RelativeLayout.LayoutParams naviLp = (RelativeLayout.LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(ALIGN_PARENT_RIGHT);
            // A subject of 0 clears the BELOW rule, which frees the navigator to align to the
            // title's bottom instead.
            naviLp.addRule(BELOW, 0);
            if (mTitle != null) {
                naviLp.addRule(ALIGN_BOTTOM, mTitle.getId());
            }
            naviLp.rightMargin = QstyleUtils.dipToPx(getContext(), 7);
            naviLp.bottomMargin = QstyleUtils.dipToPx(getContext(), 3);
            naviLp.topMargin = 0;

            // Setting the params again makes the layout apply the changed rules and margins.
            mNavi.setLayoutParams(naviLp);
        }
    }
    
    /**
     * 갤러리 네비게이션의 타입을 지정한다.
     * 
     * @param res 네비게이션 설정 값
     */
    public void setNavigationType(int res) {
        if (mNavi != null) {
            mNavi.setNavigationType(res);
        }
    }
    
    public void setMaximumCircleSize(int imgSize) {
        if (mNavi != null) {
            mNavi.setMaximumCircleSize(imgSize);
        }
    }
    
    /**
     * 메인세션뷰를 초기화한다.
     * 
     * @param stringValue 메인세션 타이틀 스트링 값
     * @param movePageUrl 타이틀이 눌렸을 때 이동할 페이지 경로
     * @param adapter 메인세션 뷰 어댑터
     */
     public void initMainSessionView(int stringValue, String movePageUrl, ViewPagerAdapter<?> adapter) {
        this.setVisibility(View.VISIBLE);
	    
	    mTitle.setText(getContext().getResources().getString(stringValue));
	    // The color is set from the string id, so a caller wanting another color must call
	    // setTitleColor afterwards. The tag set next holds the path that onClick reads; an empty
	    // path such as "" leaves the title inert.
	    mTitle.setTextColor(getTitleColor(stringValue));

        // 이동 페이지 URL
	    mTitle.setTag(movePageUrl);
	    
	    if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }
    
    private int getTitleColor(int stringValue) {
        // String ids not listed below keep black; for example, R.string.menu_auction takes the
        // second branch.
        int color = Color.BLACK;

        if(stringValue == R.string.menu_time_sale || stringValue == R.string.menu_todays_special) {
        	color = Color.parseColor("#ff565d");   //빨강
        } else if(stringValue == R.string.menu_daily_deal || stringValue == R.string.menu_auction) {
        	color = Color.parseColor("#87c300");     //초록
        } else if(stringValue == R.string.menu_group_buy || stringValue == R.string.home_loyalty) {
        	color = Color.parseColor("#ff7e00");     //주황
        } else if(stringValue == R.string.menu_brand_zone) {
        	color = Color.parseColor("#a55900");     //갈색
        } else if(stringValue == R.string.home_qchance) {
        	color = Color.parseColor("#34baff");     //파랑
        }
        
        return color;
    }

    /**
     * 네비게이션 인디케이터를 첫번째 아이템으로 변경한다.
     * 현재 페이지가 첫번째 데이터셋이 아니라면 첫번째 데이터셋으로 이동한다.
     */
    public void refreshIndex() {
        // 첫번째 아이템으로 변경
    	if(getAdapter() != null && getAdapter().getPageCount() != 0 && mPager.getCurrentItem() % getAdapter().getPageCount() != 0) {
    		// This runs only when the current item divided by a nonzero page count leaves a
    		// remainder; for example, item 7 with 3 pages gives 1. Testing the count first
    		// prevents division by zero.
    		mPager.setCurrentItem(0);
    	}
    }
    
    
    /**
     * 메인세션뷰의 뷰페이저를 초기화한다. 이때 네비게이션도 함께 초기화된다.
     * 
     * @param adapter 보여줄 항목
     */
    public void setMainSessionViewPager(ViewPagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        mPager.setPageNavigation(mNavi);

        // 페이지 항목이 한 개 일 때 네비게이션을 감춘다.
        if (adapter.getCount() > 1) {
            mNavi.setVisibility(View.VISIBLE);
        } else {
            // An item count of 0 or 1 lands here and hides the navigator.
            mNavi.setVisibility(View.GONE);
        }
    }
    
    public LoopViewPager getmPager() {
    	return mPager;
    }

    public ViewPagerAdapter<?> getAdapter() {
        // This assumes the pager's adapter is a ViewPagerAdapter, as setMainSessionViewPager
        // installs.
        return (ViewPagerAdapter<?>)mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty covers a null tag as well as an empty path, so neither opens a page.
        if (!TextUtils.isEmpty((String)v.getTag())) {
        	String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        	String openUrl = webServerUrl + v.getTag();

        	Intent intent = new Intent(getContext(), StyleWebActivity.class);
    		intent.putExtra("url", openUrl);
    		getContext().startActivity(intent);
        }
    }
    
    /**
     * The null check mirrors the other navigator methods, so this call does nothing when the
     * layout has no navigator.
     */
    public void setNavigationVisibility(int visibility) {
    	if(mNavi != null) {
    		mNavi.setVisibility(visibility);
    	}
    }

}
