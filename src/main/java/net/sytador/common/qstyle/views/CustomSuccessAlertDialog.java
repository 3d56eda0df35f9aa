/*
 * A dialog whose content comes from a caller-given layout resource. That layout must contain the
 * title and message TextViews and an OK button with the ids used in init, and the button only
 * dismisses the dialog. Text is filled in afterwards through setTitle and setMessage.
 */
package net.sytador.common.qstyle.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

public class CustomSuccessAlertDialog extends Dialog
	{
		private int resId;
		private Context mContext;
		private TextView mTitle;
		private TextView mMessage;
		private Button mOkBtn;

		public CustomSuccessAlertDialog(Context context, int resId)
		{
			super(context);
			this.mContext = context;
			this.resId = resId;
			init();
		}

		private void init()
		{

			// The resource must have views with all three ids, otherwise the cast or
			// setOnClickListener below fails.
			final View convertView = LayoutInflater.from(mContext).inflate(resId, null, true);
			mTitle = (TextView) convertView.findViewById(R.id.custom_success_title);
			mMessage = (TextView) convertView.findViewById(R.id.custom_success_message);
			mOkBtn = (Button) convertView.findViewById(R.id.btnOk);
			mOkBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
			// requestWindowFeature must run before setContentView, or Android throws.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(convertView);
		}

		/**
		 * Writes into the layout's title view, not the window title, which FEATURE_NO_TITLE hides.
		 */
		public void setTitle(String title)
		{
			mTitle.setText(title);
		}

		public void setMessage(String msg)
		{
			mMessage.setText(msg);
		}


	}
