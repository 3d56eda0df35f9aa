/*
 * A category icon cell: inflates its layout into itself and keeps the icon, title and a selection
 * line, then offers setters that fill them. Titles are looked up in a multi-language cache by
 * contents name and index, with the original title passed along. Icons become state selectors
 * built either from image files loaded through LocalImageTask callbacks or from drawable resource
 * IDs. Getters expose the children so callers can show or hide the selection line and read the
 * icon or title.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class IconView extends RelativeLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mSelectedLine;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_group_category_icon, this, true);
        
        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
        mSelectedLine = findViewById(R.id.shopping_home_group_line);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public View getmSelectedLine() {
        return mSelectedLine;
    }

    /**
     * getMultiTitle reads the text back from the TextView, so it returns whatever the cache
     * returned on the latest call.
     */
    public void setMultiTitle(String contentsName, String multiIndex, String orgTitle){
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
        mTitle.setText(multiName);
    }

    public String getMultiTitle(){
        return mTitle.getText().toString();
    }

    /**
     * Each path is plain concatenation of localFilePath and a state name, so localFilePath has to
     * carry its own trailing separator. The icon keeps its previous image until the callback
     * delivers both bitmaps.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState){

        new LocalImageTask(){

            @Override
            public void onResultDelivery(Bitmap[] results) {
                super.onResultDelivery(results);

                // Index 0 is the normal image and index 1 the highlighted one, in the order the
                // paths were passed to getBitmaps.
                Drawable groupDrawableN = new BitmapDrawable(IconView.this.getResources(), results[0]);
                Drawable groupDrawableH = new BitmapDrawable(IconView.this.getResources(), results[1]);

                mIcon.setImageDrawable(QstyleUtils.getDrawableSelecter(groupDrawableN, groupDrawableH));
            }

        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState);

    }

    /**
     * Three-state variant: the selector goes to the background rather than the image drawable, and
     * unlike the two-state version the callback does not call super.onResultDelivery.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState, String overtState){

        new LocalImageTask(){

            @Override
            public void onResultDelivery(Bitmap[] results) {
                Drawable groupDrawableN = new BitmapDrawable(IconView.this.getResources(), results[0]);
                Drawable groupDrawableH = new BitmapDrawable(IconView.this.getResources(), results[1]);
                Drawable groupDrawableO = new BitmapDrawable(IconView.this.getResources(), results[2]);

                mIcon.setBackgroundDrawable(QstyleUtils.getDrawableSelecter(groupDrawableN, groupDrawableH, groupDrawableO));
            }

        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState);


    }

    /**
     * Synchronous variant from resource IDs; getDrawable throws Resources.NotFoundException for an
     * unknown ID.
     */
    public void setIconImage(int drawableNormal, int drawableHigh, int drawableOver){

        mIcon.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(drawableNormal), getResources().getDrawable(drawableHigh), getResources().getDrawable(drawableOver)));
    }

    /**
     * Clears the left, right and bottom padding of the inner root layout while keeping its top
     * padding.
     */
    public void setRootPadding(){
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.icon_view_root_layout);
        rootLayout.setPadding(0, rootLayout.getPaddingTop(), 0, 0);
    }

    /**
     * The colour is applied to the inner root layout instead of this view, so it paints the
     * inflated content that covers this view.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.icon_view_root_layout).setBackgroundColor(color);
    }
}
