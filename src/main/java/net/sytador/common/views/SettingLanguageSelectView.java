/*
 * Shows the selectable app languages in a list dialog and commits or rolls back the choice through
 * PreferenceManager. The language stored at open is remembered, and each list tap writes the
 * tapped code to preferences straight away and moves the highlight. The right button shows a
 * notice and, if the stored code then differs from the one at open, updates the web views and the
 * app locale. The left button and cancelling both write the original code back. getLanguageType
 * separately maps the device's language code to a display name.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QUtils;

public class SettingLanguageSelectView extends Dialog {
	private Context mContext;
	
	/**
	 * Language code stored when the dialog was built; used to highlight the list and to restore
	 * preferences on the left button or cancel.
	 */
	private String  mSelectedLan;
	
	public SettingLanguageSelectView(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}
	
	private void init() {
		mSelectedLan = PreferenceManager.getInstance(mContext).getLanguageType();
		
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.comm_view_lan_select, null, true);
		
		Button leftBtn = (Button)contentView.findViewById(R.id.btnLeft);
		Button rightBtn = (Button)contentView.findViewById(R.id.btnRight);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the code held at open, discarding any codes the list taps already
				// wrote.
				PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
				dismiss();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The notice does not block: the comparison and dismiss below run right after it
				// is shown.
				showAlertDialog();
				// Reads back what list taps stored. The web views and the locale change only when
				// it differs from the language at open.
				String selLan = PreferenceManager.getInstance(mContext).getLanguageType();

				if(!mSelectedLan.equals(selLan)) {
					CommWebviewHoler.executeChangeLang(selLan);
					// The app's locale follows the choice at once (as at the next start), so the
					// settings screen, which stores the locale's language when it opens, keeps it.
					CommApplicationUtils.setLocale(mContext.getApplicationContext(), selLan);
				}
				dismiss();
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back and an outside touch undo the taps made in the list, as the left button does.
				PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
			}
		});

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ListView list = (ListView) contentView.findViewById(R.id.lan_list);
		setLanguageListView(list);
		
		setContentView(contentView);
	}
	
	private void showAlertDialog() {
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		alertBuilder.setMessage(R.string.setting_lan_changed_msg)
		.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void setLanguageListView(ListView list) {
		String[] lanStr = mContext.getResources().getStringArray(R.array.language_list);
		list.setAdapter(new LanAdapter(mContext, 0, lanStr));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is its language code set in LanAdapter; the code is saved at
				// once, before either button is pressed.
				if(view.getTag() != null) {
					PreferenceManager.getInstance(mContext).setLanguageType((String)view.getTag());
				}
				
				// Resets every attached row to the normal style before the tapped row is set bold
				// in the selected colour.
				for(int i=0; i<parent.getChildCount(); i++) {
					final TextView child = (TextView) parent.getChildAt(i);
					child.setTextColor(Color.parseColor("#646468"));
					child.setTypeface(null, Typeface.NORMAL);

				}
				
				((TextView)view).setTextColor(Color.parseColor("#ff6161"));
				((TextView)view).setTypeface(null, Typeface.BOLD);
			}
		});
	}
	
	public class LanAdapter extends ArrayAdapter<String> {
		
		public LanAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if(tv == null) {
				tv = new TextView(mContext);
			} 
			tv.setText(getItem(position));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(QstyleUtils.dipToPx(mContext, 15), QstyleUtils.dipToPx(mContext, 15), QstyleUtils.dipToPx(mContext, 15), QstyleUtils.dipToPx(mContext, 15));
			// Row positions map to fixed codes in the order of the language_list array, so the
			// array and this switch have to keep the same order for the first six entries.
			switch (position) {
			case 0: // 한국어
				tv.setTag("ko");
				break;
			case 1: //영어
				tv.setTag("en");
				break;
			case 2: //일본어
				tv.setTag("ja");
				break;
			case 3: //중국어 간체
				tv.setTag("zh-cn");
				break;
			case 4: //중국어 번체
				tv.setTag("zh-hk");
				break;
			case 5: //인도네시아어
				tv.setTag("id");
				break;
			}

			// Highlights only the row whose tag equals the code held at open; an empty or null
			// code highlights none.
			if(!TextUtils.isEmpty(mSelectedLan) && mSelectedLan.equals(tv.getTag())) {
				tv.setTextColor(Color.parseColor("#ff6161"));
				tv.setTypeface(null, Typeface.BOLD);
			} else {
				tv.setTextColor(Color.parseColor("#646468"));
				tv.setTypeface(null, Typeface.NORMAL);
			}
			return tv;
		}
		
        
    }
	
	/**
	 * Reads the device setting, not the stored preference, and returns that language's own name;
	 * "zh" and "zh-hk" both give the traditional Chinese name, and any other code gives an empty
	 * string.
	 */
	public String getLanguageType() {
        String lan = QUtils.getLangCodeByDeviceSetting(getContext());
        if (lan.equals("ko")) {
            return "한국어";
        } else if (lan.equals("en")) {
            return "English";
        } else if (lan.equals("ja")) {
            return "日本語";
        } else if (lan.equals("zh-cn")) { 
            return "简体中文"; //중국 중국어 간체
        } else if (lan.equals("zh") || lan.equals("zh-hk")) { 
            return "繁體中文"; //중국어 번체
        } else if (lan.equals("id")) {
            return "Bahasa Indonesia"; 
        } else {
            return "";
        }
    }
}
