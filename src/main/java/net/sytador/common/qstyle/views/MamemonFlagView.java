package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * The animated Mamemon flag on curator cards. Its background is the frame animation
 * anim_mamemon, which the card starts.
 */
public class MamemonFlagView extends ImageView {

    public MamemonFlagView(Context context) {
        super(context);
        init();
    }

    public MamemonFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.anim_mamemon);
    }
}
