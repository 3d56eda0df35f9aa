/*
 * Formats the product price and sales-count labels of a list cell. setRetailPriceText shows a
 * struck-through retail price only when it differs from the sell price. setSellPriceText picks
 * between sold-out, unknown, auction and normal price text. setSellCountText shows either a
 * new-arrival label or a grouped count whose digits are coloured and bold.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;

public class CellItemTextView extends TextView {
    public CellItemTextView(Context context) {
        super(context);
        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public void setAuctionPriceText() {
    }

    public void setRetailPriceText(double retailPrice, double sellPrice) {
        // For example, retail 20000 with sell 15000 shows a struck-through 20000, while a retail
        // price of 0, or one equal to the sell price, leaves the view INVISIBLE so it still takes
        // up space.
        if (retailPrice > 0 && retailPrice != sellPrice) {
            this.setVisibility(VISIBLE);
            this.setPaintFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            this.setVisibility(INVISIBLE);
            this.setText("");
        }
    }

    public void setSellPriceText(double sellPrice, boolean isSoldOut, boolean isAuction) {
        // Sold out wins over every other case. A sellPrice of exactly -1 marks an unknown price.
        if (isSoldOut) {
            this.setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            this.setText("???");
        } else if (isAuction) {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            // Blanking the currency symbol leaves only the grouped number with two decimals, for
            // example 1234.5 becomes "1,234.50" and then "US$1,234.50~".
            decimalFormatSymbols.setCurrencySymbol("");
            decimalFormatSymbols.setGroupingSeparator(',');
            decimalFormatSymbols.setDecimalSeparator('.');
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
            ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);
            String decimalPrice = numberFormat.format(sellPrice);
            String price = "US$" + decimalPrice + "~";
            this.setText(price);
        } else {
            this.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        }
    }


    public void setSellCountText(int monthContrCnt, int textColor) {
        // The text is cleared first because the count branch builds its text with append.
        this.setText("");

        // Below 0 the view is GONE, from 0 to 4 it shows the new-arrival label, and from 5 up it
        // shows the count. textColor is a colour resource id, not a colour value.
        if (monthContrCnt < 0) {
            this.setVisibility(GONE);
        } else if (monthContrCnt < 5) {
            this.setVisibility(VISIBLE);
            this.setTextColor(getContext().getResources().getColor(textColor));
            this.setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            this.setTextColor(Color.parseColor("#666666"));
            this.setVisibility(VISIBLE);
            DecimalFormat df = new DecimalFormat("###,###");
            String count = df.format(monthContrCnt);
            // "###,###" groups the digits; 12345 becomes "12,345", so countLength is 6 and the
            // spans below cover those six characters and leave the suffix plain.
            int countLength = count.length();

            count += getContext().getResources().getString(R.string.goods_sold_count);
            SpannableStringBuilder sp = new SpannableStringBuilder(count);

            // Only the number part is colored and bold
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(textColor)), 0, countLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.append(sp);
        }
    }
}
