/*
 * Lets the user pick a display currency from a grid and applies it only when the right button is
 * pressed. The current code and unit are read from the application info at open and kept as the
 * pending choice. Grid taps change that choice and move the highlight and check icon to the tapped
 * cell. The list comes from the shared CurrencyDataHelper: it is shown at once if already loaded,
 * and again whenever the helper reports loaded contents. Confirming passes the pending pair to
 * PriceUtils and the web views; the left button dismisses without applying anything.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.GroupDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QstyleUtils;

public class SettingCurrencyDialog  extends Dialog {
    
    private Context mContext;
    private CurrencyDataHelper currencyDataHelper;
    private GridView mGridView;
    
    /**
     * Pending choice, compared with each item's title in getView to decide which cell is
     * highlighted; nothing is applied until the right button is pressed.
     */
    private String selectedCurrencyCode;
    private String selectedCurrency;
    
    public SettingCurrencyDialog(Context context) {
        super(context);
        this.mContext = context;
        this.currencyDataHelper = CurrencyDataHelper.getInstance();
        this.init();
    }
    
    private void init() {
        selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        selectedCurrency = CommApplication.sApplicationInfo.getCurrency();
        
        View contentsView = LayoutInflater.from(mContext).inflate(R.layout.dialog_currency, null, true);
        
        Button leftBtn = (Button) contentsView.findViewById(R.id.btnLeft);
        Button rightBtn = (Button) contentsView.findViewById(R.id.btnRight);
        
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrency(selectedCurrencyCode, selectedCurrency);
                dismiss();
            }
        });
        
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mGridView = (GridView) contentsView.findViewById(R.id.currency_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tags are set in getView; a cell without one keeps the previous value, so
                // code and unit are updated independently.
                if(view.getTag(R.id.currency_code) != null){
                    selectedCurrencyCode = (String) view.getTag(R.id.currency_code);
                }
                
                if(view.getTag(R.id.currency_unit_code) != null){
                    selectedCurrency = (String) view.getTag(R.id.currency_unit_code);
                }
                
                // Only the attached child views are reset. Setting the trimmed plain string drops
                // the check icon: "USD (U)  " with its image span becomes plain "USD (U)".
                for(int i=0; i<parent.getChildCount(); i++) {
                    final TextView child = (TextView) parent.getChildAt(i);
                    child.setTextColor(Color.parseColor("#494949"));
                    String text = child.getText().toString().trim();
                    child.setText(text);
                    child.setTypeface(null, Typeface.NORMAL);

                }

                ((TextView)view).setTextColor(mContext.getResources().getColor(R.color.qstyle_basic_color));
                ((TextView)view).setTypeface(null, Typeface.BOLD);
                // Rebuilds the tapped cell's text as code (unit) plus the check icon, after the
                // colour and bold style set just above.
                setCheckedTextView((TextView)view, selectedCurrencyCode, selectedCurrency);
            }
            
        });
        
        // Registered before the immediate display below, so a list that finishes loading after the
        // dialog opens still fills the grid.
        this.currencyDataHelper.setListener(new CurrencyDataHelper.CurrencyContentsChangeListener() {
            
            @Override
            public void onContentsLoaded(GroupDataList currencyList) {
                displayCurrenyList(currencyList);
            }
        });
        
        // If the helper already holds a list it is shown now; otherwise the grid stays empty until
        // the listener fires.
        if(currencyDataHelper.getCurrenyList() != null){
            displayCurrenyList(currencyDataHelper.getCurrenyList());
        }
        
        setContentView(contentsView);
    }

    /**
     * Applies the pair through PriceUtils with the shared helper, then passes only the code on to
     * the web views.
     */
    private void changeCurrency(String currencyCode, String currency) {
        PriceUtils.changeCurrencyInfo(getContext(), currencyDataHelper, currencyCode, currency);

        CommWebviewHoler.executeChangeCurrency(currencyCode);
    }
    
    private void displayCurrenyList(GroupDataList currencyList) {
        // The adapter is created for the first list and reused after, so later loads replace its
        // contents in place.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(new CurrencyAdapter(getContext(), 0, currencyList));
        } else {
            ((CurrencyAdapter)mGridView.getAdapter()).setList(currencyList);
        }
        mGridView.requestLayout();
    }
    
    /**
     * In any other package show() does nothing, so the dialog never appears and its buttons never
     * run.
     */
    @Override
    public void show() {
    	//ApplicationInfo의 Currency정보는 Qstyle Hub에서만 사용된다.
    	if(mContext.getPackageName().equals("net.sytador.qstyle.hub")) {
    		super.show();
    	}
    }
    
    /**
     * Builds each grid cell as a bare TextView in getView, storing the item's title and unit code
     * as tags for the click handler.
     */
    class CurrencyAdapter extends ArrayAdapter<GroupDataList.GroupDataItem> {
        
        public CurrencyAdapter(Context context, int textViewResourceId, List<GroupDataList.GroupDataItem> objects) {
            super(context, textViewResourceId, objects);
        }
        
        public void setList(GroupDataList list) {
            clear();
            // ArrayAdapter.addAll exists from API 11; older versions add the items one at a time.
            // The list is cleared first either way, so a reload replaces rather than appends.
            if (Build.VERSION.SDK_INT >= 11) {
                addAll(list);
            } else {
                for (GroupDataList.GroupDataItem groupDataItem : list) {
                    add(groupDataItem);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            // A recycled TextView is restyled fully for each item below, since it may still show
            // another item's highlight.
            if(tv == null) {
                tv = new TextView(mContext);
            } 
            
            GroupDataList.GroupDataItem item = getItem(position);
            if(item != null) {
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv.setTag(R.id.currency_code, item.getTitle());
                tv.setTag(R.id.currency_unit_code, item.getUnitCode());
                tv.setCompoundDrawablePadding(QstyleUtils.dipToPx(mContext, 5));
                // An empty or null pending code highlights nothing; otherwise only the item whose
                // title equals it gets the colour, bold type and check icon.
                if(!TextUtils.isEmpty(selectedCurrencyCode) && selectedCurrencyCode.equals(item.getTitle())) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.qstyle_basic_color));
                    tv.setTypeface(null, Typeface.BOLD);
                    setCheckedTextView(tv, item.getTitle(), item.getUnitCode());
                } else {
                    tv.setText(String.format("%s (%s)", item.getTitle(), item.getUnitCode()));
                    tv.setTextColor(Color.parseColor("#494949"));
                    tv.setTypeface(null, Typeface.NORMAL);
                    // Clears compound drawables on a reused view; the check icon itself lives in a
                    // text span and is removed by the plain setText above.
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            return tv;
        }
    }
    
    /**
     * Appends two spaces to "code (unit)" and draws the check image over the second, so the first
     * acts as a gap: for "USD (U)" the text is 9 characters and the image covers index 8.
     */
    private void setCheckedTextView(TextView textView, String code, String unitCode) {
        String info = String.format("%s (%s)", code, unitCode);
        final SpannableStringBuilder sp = new SpannableStringBuilder(info);
        final SpannableString icon = new SpannableString("  ");
        ImageSpan image = new ImageSpan(getContext(), R.drawable.currencycheck, ImageSpan.ALIGN_BASELINE);
        icon.setSpan(image, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(icon);
        textView.setText(sp);
    }
}
