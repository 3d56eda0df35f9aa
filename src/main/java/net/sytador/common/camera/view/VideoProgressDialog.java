/*
 * Shows a non-cancelable dialog with a title picked by mode, a 0–100 progress bar with a percent
 * label, an upload size limit line and a cancel button. Callers open it with show(mode), update it
 * with either setProgress overload and close it with dismiss. Both show and dismiss check
 * isShowing first, so repeated calls do nothing extra.
 */
package net.sytador.common.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Progress of a review video: its encoding (mode 0) and then its upload (mode 1), in percent,
 * with the upload size limit and a cancel button. It can't be closed by back or an outside tap.
 */
public class VideoProgressDialog {

    /**
     * Only this value is checked, so show treats every other mode as uploading.
     */
    private static final int MODE_ENCODING = 0;

    public interface OnCancelListener {
        void onCancel();
    }

    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitleText;
    private final ProgressBar mProgressBar;
    private final TextView mPercentText;
    private final TextView mInfoText;
    private OnCancelListener mCancelListener;

    public VideoProgressDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_video_progress);
        // Closing can only go through the button, which calls the listener and does not dismiss
        // the dialog itself.
        mDialog.setCancelable(false);

        mTitleText = (TextView) mDialog.findViewById(R.id.titleText);
        mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar);
        // Matches the 0..100 range that setProgress clamps to.
        mProgressBar.setMax(100);
        mPercentText = (TextView) mDialog.findViewById(R.id.count_text);
        mInfoText = (TextView) mDialog.findViewById(R.id.textView);

        Button cancelButton = (Button) mDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.cancel_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing, and the dialog stays open until
                // dismiss is called.
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Shows the dialog from 0 %, titled for encoding (0) or uploading (1).
     */
    public void show(int mode) {
        mTitleText.setText(mode == MODE_ENCODING ? R.string.encoding_file : R.string.uploading_file);
        // Resets the bar so a reused dialog does not start at the previous run's percent.
        setProgress(0);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Shows the largest file size an upload may have (bytes).
     */
    public void setUploadLimitSize(long limitSize) {
        mInfoText.setText(mContext.getString(R.string.video_dialog_info, Formatter.formatShortFileSize(mContext, limitSize)));
    }

    public void setProgress(int percent) {
        // Clamps out-of-range input, e.g. 130 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, percent));
        mProgressBar.setProgress(value);
        mPercentText.setText(value + "%");
    }

    public void setProgress(int bytesWritten, int totalSize) {
        // Multiplies as long so large byte counts don't overflow int, e.g. 30,000,000 of
        // 60,000,000 gives 3,000,000,000 / 60,000,000 = 50. A total of 0 or less reports 0 instead
        // of dividing by zero.
        setProgress(totalSize > 0 ? (int) (100L * bytesWritten / totalSize) : 0);
    }

    public void setCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
    }
}
