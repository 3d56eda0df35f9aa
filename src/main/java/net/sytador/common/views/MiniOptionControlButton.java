/*
 * Inflates a fixed layout holding two image buttons and forwards their taps to one registered
 * listener: the detail button calls detailButtonClick and the top button calls topButtonClick. The
 * view is the click handler for both buttons, so onClick tells them apart by identity, and a tap
 * with no listener set does nothing.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MiniOptionControlButton extends RelativeLayout implements View.OnClickListener{
	
	private ImageButton mDetailBtn;
	private ImageButton mTopBtn;
	
	private ButtonClickListener mListener;
	
	public interface ButtonClickListener {
		void detailButtonClick();
		void topButtonClick();
	}
	
	public ButtonClickListener getButtonClickListener() {
		return mListener;
	}

	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		mListener = buttonClickListener;
	}

	public MiniOptionControlButton(Context context) {
		super(context);
		init();
	}
	
	public MiniOptionControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Passing this view as parent with attach set to true makes the layout's buttons children
		// of this RelativeLayout, which is why findViewById below finds them.
		LayoutInflater.from(getContext()).inflate(R.layout.comm_view_mini_option, this, true);
		
		mDetailBtn = (ImageButton) findViewById(R.id.mini_detail_btn);
		mTopBtn= (ImageButton) findViewById(R.id.mini_top_btn);
		
		mDetailBtn.setOnClickListener(this);
		mTopBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==mDetailBtn) {
			if(mListener != null) {
				mListener.detailButtonClick();
			}
		} else if(v==mTopBtn) {
			if(mListener != null) {
				mListener.topButtonClick();
			}
		}
	}
}
