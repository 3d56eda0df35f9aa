/*
 * Confirmation dialog with two buttons that reports the choice to an optional PromotionDialogClick
 * listener. Cancel and back both report false and dismiss. OK reports true, opens a separate
 * success alert, then dismisses this dialog.
 */
package net.sytador.common.qstyle.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.sytador.common.R;

public class PromotionPushDialog extends Dialog{

    private Context mContext;

    private Button mCancelBtn;
    private Button mOkBtn;

    public interface PromotionDialogClick
    {
        void buttonClick(boolean isConfirmed);
    }

    private PromotionDialogClick mListener;

    public PromotionPushDialog(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    private void init()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.qbox_setting_promotion_dialog, null, true);

        mCancelBtn = (Button) convertView.findViewById(R.id.btnLeft);
        mOkBtn = (Button) convertView.findViewById(R.id.btnRight);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.buttonClick(false);

                dismiss();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.buttonClick(true);

                // The success alert is built on mContext, not on this dialog, so it stays open
                // after the dismiss below.
                showSuccessAlertDialog();
                dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own shape show. Android
        // requires FEATURE_NO_TITLE to be requested before setContentView.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(convertView);
    }

    private void showSuccessAlertDialog() {
        CustomSuccessAlertDialog successAlertDialog = new CustomSuccessAlertDialog(mContext, R.layout.custom_success_alert_dialog);
        successAlertDialog.setTitle(mContext.getString(R.string.promotion_deny_success_title));
        successAlertDialog.setMessage(mContext.getString(R.string.promotion_deny_success_message));
        successAlertDialog.show();
    }

    public void setPromotionDialogClick(PromotionDialogClick listener)
    {
        mListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mListener != null)
            mListener.buttonClick(false);

        dismiss();
    }
}
