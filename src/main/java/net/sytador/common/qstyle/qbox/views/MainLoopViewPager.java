/*
 * Starts a looping pager on a randomly chosen page. setFirstBindCurrentItem picks the index, and
 * the later setAdapter and setPageNavigation calls both read it, so the pick must come before
 * them. With no pick, or after setRandomNumZero, both use page 0.
 */
package net.sytador.common.qstyle.qbox.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import java.util.Random;

import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class MainLoopViewPager extends LoopViewPager {

    /**
     * Page index used by the next adapter or navigator binding; it stays 0 until a random pick is
     * made.
     */
    private int randomNum = 0;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Jumps to the picked page without animation once the adapter is in place.
        setCurrentItem(randomNum, false);
    }

    public void setFirstBindCurrentItem(int size){
        Random rnd = new Random();
         // The result lies in 0 to size minus 1, e.g. size 5 gives 0 to 4. Size must be positive,
         // or Random.nextInt throws IllegalArgumentException.
         randomNum = rnd.nextInt(size);
    }

    public void setRandomNumZero(){
        randomNum = 0;
    }

    public int getRandomNum(){
        return randomNum;
    }

    @Override
    public void setPageNavigation(GalleryNavigator galleryNavigator){
        super.setPageNavigation(galleryNavigator);
        super.setPositionPageNavigation(randomNum);
    }
}
