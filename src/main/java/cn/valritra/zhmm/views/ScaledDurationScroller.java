/*
 * Scroller that multiplies the duration of each five-argument startScroll call by a settable
 * factor and leaves all other scrolling to Scroller.
 */
package cn.valritra.zhmm.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledDurationScroller extends Scroller {
    private double durationScale = 1.0D;

    public ScaledDurationScroller(Context paramContext, Interpolator paramInterpolator) {
        super(paramContext, paramInterpolator);
    }

    /**
     * Set the factor.
     *
     * @param durationScale Factor to scale by.
     */
    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int; for example, 250 ms at scale 1.5 gives 375, and at 0.3
        // gives 75.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
