package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QCellUtils;

/**
 * Goods name with the goods' tag icon in front, on the same line: auction ("A01") or lucky
 * auction ("A03"), otherwise group buy ("GB"), time sale ("TD") or daily deal ("DD", "PD") from
 * the basis type, as QplayImageView tags its images.
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initTagText(String auctionKind, String basisType, String gdName) {
        int tag = getTagIcon(auctionKind, basisType);
        if (tag == 0) {
            setText(gdName);
            return;
        }
        Drawable icon = getResources().getDrawable(tag);
        // The icon is as high as the text, keeping its own proportions.
        int height = (int) getTextSize();
        int width = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicWidth() * height / icon.getIntrinsicHeight() : height;
        icon.setBounds(0, 0, width, height);

        SpannableStringBuilder text = new SpannableStringBuilder("  ");
        text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (gdName != null) {
            text.append(gdName);
        }
        setText(text);
    }

    private int getTagIcon(String auctionKind, String basisType) {
        if (QCellUtils.isAuctionItem(auctionKind)) {
            if ("A01".equals(auctionKind)) {
                return R.drawable.qstyle_home_item_auction;
            } else if ("A03".equals(auctionKind)) {
                return R.drawable.qstyle_home_item_lucky_auction;
            }
            return 0;
        }
        if (!TextUtils.isEmpty(basisType)) {
            String type = basisType.trim();
            if (type.equals("GB")) {
                return R.drawable.qstyle_home_item_groupbuy;
            } else if (type.equals("TD")) {
                return R.drawable.qstyle_home_item_timesale;
            } else if (type.equals("DD") || type.equals("PD")) {
                return R.drawable.qstyle_home_item_dailydeal;
            }
        }
        return 0;
    }
}
