package widget;

import android.app.Activity;
import android.view.View;

import com.skyfishjy.library.RippleBackground;

/**
 * A tap on the scanner's center image stops the ripple, a second tap starts it again.
 */
public final class RippleClickListener implements View.OnClickListener {

    public final RippleBackground rippleBackground;

    public RippleClickListener(Activity activity, RippleBackground rippleBackground, int mode) {
        this.rippleBackground = rippleBackground;
    }

    @Override
    public final void onClick(View view) {
        if (this.rippleBackground.isRippleAnimationRunning()) {
            this.rippleBackground.stopRippleAnimation();
        } else {
            this.rippleBackground.startRippleAnimation();
        }
    }
}
