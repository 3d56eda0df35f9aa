/*
 * Draws one line of text, usually a countdown to an end time, kept current by a Handler that
 * re-posts itself every second. setEndTime or startTimer sends the first tick. Each tick gets the
 * remaining milliseconds from QDateUtil, formats them in a day style from string resources or in
 * an hour style, and repaints. The chain ends when time runs out or when stopTimer or setStartTime
 * drop the pending tick. The setters and onDraw share one Paint, and each setter repaints only
 * when its value changes.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class TimerView extends View {

    private Context mContext;
    /**
     * Text shown before the first tick; each tick and setStartTime replace it.
     */
    private String mWillPrintedText = "00 : 00 : 00";
    /**
     * While null, ticks change nothing and do not repaint.
     */
    private String mEndTime;
    private Paint textPaint;
    private Rect textRect;
    /**
     * Read on every tick, so a change shows from the next tick on.
     */
    private boolean isRemainingTimeDay = false;
    private boolean isCenterHorizontal = false;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(QstyleUtils.dipToPx(getContext(), 15));
        textPaint.setAntiAlias(true);
        textRect = new Rect();
    }

    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a positive remaining time updates the text and schedules the next tick. At zero
            // or below, the last text stays, no tick follows, and the view still repaints once.
            if (mEndTime != null) {

                long remainingTime = QDateUtil.getRemainingTimeMS(mEndTime);

                if (remainingTime > 0) {
                    if (isRemainingTimeDay == true) {
                        mWillPrintedText = String.format(mContext.getString(R.string.menu_time_sale_left), QDateUtil.getRemainingTimeMaxDay(mContext.getString(R.string.days), remainingTime));
                    } else {
                        mWillPrintedText = QDateUtil.getRemainingTimeMaxHour(remainingTime);
                    }
                    // Message code 0 is the only one used, so removeMessages(0) in stopTimer and
                    // setStartTime cancels this chain.
                    mTimerHandler.sendEmptyMessageDelayed(0, 1000);
                }
                TimerView.this.postInvalidate();
            }
        }
    };

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
        // Pending ticks are not removed first, so each call made while a countdown runs starts one
        // more self-rescheduling chain.
        mTimerHandler.sendEmptyMessage(0);
    }

    public void setStartTime(String startTime) {
        mWillPrintedText = startTime;
        // The pending tick is dropped so it cannot overwrite the fixed text. mEndTime is kept, so
        // a later startTimer resumes the countdown.
        mTimerHandler.removeMessages(0);
        TimerView.this.postInvalidate();
    }

    public void setCenterHorizontal(boolean isCenterHorizontal) {
        this.isCenterHorizontal = isCenterHorizontal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are measured on every draw because the text changes. With width 300 and text
        // width 100, the centered startX is 150 - 50 = 100.
        textPaint.getTextBounds(mWillPrintedText, 0, mWillPrintedText.length(), textRect);
        float startX = 0;

        if (isCenterHorizontal == true)
            startX = this.getWidth() / 2 - textRect.width() / 2;

        // The baseline sits half the text height below the middle. With height 60 and text height
        // 20, it is 30 + 10 = 40, so the text is roughly centered vertically.
        canvas.drawText(mWillPrintedText, startX, this.getHeight() / 2 + textRect.height() / 2, textPaint);
    }

    public void setTextColor(int color) {
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        // The current size is in pixels, so the dp argument is converted before comparing.
        if (textPaint.getTextSize() != QstyleUtils.dipToPx(this.getContext(), textSize)) {
            textPaint.setTextSize(QstyleUtils.dipToPx(this.getContext(), textSize));
            invalidate();
        }
    }

    public void setTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            invalidate();
        }
    }

    public void setRemainingTimeDay(boolean isRemainingTimeDay) {
        this.isRemainingTimeDay = isRemainingTimeDay;
    }

    public void startTimer() {
        this.requestFocus();
        mTimerHandler.sendEmptyMessage(0);
    }

    public void stopTimer() {
        mTimerHandler.removeMessages(0);
    }

}
