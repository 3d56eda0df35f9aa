/*
 * Shows a scrollable message in a title-less dialog sized to 80% of the screen, with a cancel
 * button and a send button. Send dismisses the dialog and passes the message to QUtils.sendEmail
 * under a fixed subject. setInfoText sets both the shown text and the text sent, so send uses
 * whatever it last stored.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.qlibrary.utils.QUtils;

public class SendContentsInfoDialog extends Dialog {
	private String message;
	private Button cancleBtn;
	private Button sendBtn;

	private TextView infoText;
	private Context mContext;

	public SendContentsInfoDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.develope_mode_send_login_info, null, true);
		infoText = (TextView) contentLayout.findViewById(R.id.contents_info_text);
		
		cancleBtn = (Button) contentLayout.findViewById(R.id.btnLeft);
		sendBtn = (Button) contentLayout.findViewById(R.id.btnRight);

		infoText.setVerticalScrollBarEnabled(true);
		// A ScrollingMovementMethod lets the TextView itself scroll long messages without a
		// surrounding ScrollView.
		infoText.setMovementMethod(new ScrollingMovementMethod());
		
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				QUtils.sendEmail(mContext, null, null, "현재 로그인 정보 및 컨텐츠 버전의 정보", message);
			}
		});

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(contentLayout);

		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

		int width = ((WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int height = ((WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// Width and height are 80% of the default display, truncated to int: a 1080 by 1920
		// display gives an 864 by 1536 dialog.
		lpWindow.width = (int) (width * 0.8);
		lpWindow.height = (int) (height * 0.8);
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, added below; together they
		// darken what is behind the dialog by half.
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void setInfoText(String msg){
		message = msg;
		infoText.setText(message);
	}
}
