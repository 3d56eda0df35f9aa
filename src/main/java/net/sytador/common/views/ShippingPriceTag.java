/*
 * Shows a product's shipping price as a label with an icon to the left of the text.
 * initTagWithType maps a shipping type code to one of four styles (domestic or abroad, each as
 * free, paid, conditional or e-ticket) and applies the matching icon, colour and text. The icons
 * and the "free" string are loaded once in init, which both constructors call, so every style
 * switch reuses them. Paid prices are converted with an exchange rate stored in preferences before
 * they are formatted.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class ShippingPriceTag extends TextView {

    //free
    private final int colorForFree  = 0xFFFF0000;
    //paid and condition
    private final int colorForPaid     = 0xFF888888;

    private String freeText;
    private float textSize;

    private Drawable internalIconFree;
    private Drawable internalIconPaid;
    private Drawable abroadIconPaid;
    private Drawable abroadIconFree;

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    public ShippingPriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        freeText = this.getContext().getResources().getString(R.string.shipping_price_free);
        textSize = this.getTextSize();

        // Zero is fully transparent, so the tag draws no background of its own.
        this.setBackgroundColor(0x0);
        this.setGravity(Gravity.CENTER);

        internalIconFree = this.getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_free);
        internalIconPaid = this.getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_paid);
        abroadIconPaid = this.getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_paid);
        abroadIconFree = this.getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_free);
    }

    /**
     * The icon is always replaced, but text and colour change only when price is non-empty; an
     * empty price leaves the previous text and colour in place.
     */
    private void setText(Drawable icon, int textColor, String price) {
        this.setCompoundDrawablePadding(5);
        this.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        if (!TextUtils.isEmpty(price)) {
            this.setText(price);
            this.setTextColor(textColor);
        }
    }

    private void setFreeShip(Drawable icon) {
        setText(icon, colorForFree, freeText);
    }

    private void setPaidShip(Drawable icon, Double price) {
        // A stored rate of 0 or 1 means no conversion. Otherwise the price is multiplied and
        // trimmed for the app's currency code with 2 as the last argument: price 10.0 with rate
        // 1.5 passes 15.0 to priceCuttingCurrency. The price must be non-null here, because the
        // multiplication unboxes it.
        float rate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();

        if (rate != 1.0f && rate != 0.0f) {
            price = PriceUtils.priceCuttingCurrency(price * rate, nationCode, 2);
        }
        // The formatted price always gets a "~" suffix.
        setText(icon, colorForPaid, PriceUtils.getCurrencyPrice(getContext(), price) + "~");
    }

    /**
     * Conditional shipping shows the same text as free shipping, but in the grey colour used for
     * paid shipping.
     */
    private void setConditionShip(Drawable icon) {
        setText(icon, colorForPaid, freeText);
    }

    private void setInternalFreeShip() {
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip() {
        setFreeShip(abroadIconFree);
    }

    private void setInternalPaidShip(Double price) {
        setPaidShip(internalIconPaid, price);
    }

    private void setAbroadPaidShip(Double price) {
        setPaidShip(abroadIconPaid, price);
    }

    private void setInternalConditionShip() {
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip() {
        setConditionShip(abroadIconPaid);
    }

    /** set eticket **/
    private void setEticket() {
        // An e-ticket shows fixed text with no icon and no font padding; the compound drawable
        // padding from earlier calls is left as it was.
        this.setTextColor(colorForPaid);
        this.setIncludeFontPadding(false);
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.setText("e-ticket");
    }


    /**
     * Visibility is reset to VISIBLE first, so a tag that an earlier call hid shows again. A null
     * or empty code, "DV" and any unknown code hide it. shippingPice is read only for "IC" and
     * "DC".
     */
    public void initTagWithType(String shippingType, Double shippingPice) {
        this.setVisibility(VISIBLE);
        this.setBackgroundColor(0x0);
        if (TextUtils.isEmpty(shippingType)) {
            this.setVisibility(GONE);
        } else if (shippingType.equals("IF")) {
            setAbroadFreeShip();
        } else if (shippingType.equals("DF")) {
            setInternalFreeShip();
        } else if (shippingType.equals("IC")) {
            setAbroadPaidShip(shippingPice);
        } else if (shippingType.equals("DC")) {
            setInternalPaidShip(shippingPice);
        } else if (shippingType.equals("ID")) {
            setAbroadConditionShip();
        } else if (shippingType.equals("DD")) {
            setInternalConditionShip();
        } else if (shippingType.equals("ET")) {
            setEticket();
        } else if (shippingType.equals("DV")) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(GONE);
        }
    }
}
