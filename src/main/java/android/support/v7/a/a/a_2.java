/*
 * Wraps another Drawable and forwards most drawing, state, size, level, tint and hotspot calls to
 * it. Tint, hotspot, auto-mirror and jump-to-state calls go through DrawableCompat. The wrapper
 * registers itself as the inner drawable's callback, so redraw and scheduling requests from the
 * inner drawable come back out as the wrapper's own. The inner drawable is always set through
 * a(Drawable), both in the constructor and later, so the callback is moved whenever the drawable
 * is swapped.
 */
package android.support.v7.a.a;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class a_2 extends Drawable implements Drawable.Callback {
    /**
     * Inner drawable that receives the forwarded calls; while set, its callback points at this
     * wrapper.
     */
    private Drawable a;

    public a_2(Drawable drawable) {
        // Goes through the setter so the callback is wired at construction as well as on later
        // swaps.
        a(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        this.a.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Runs after the wrapper's own bounds are updated, so the inner drawable always covers the
        // same rectangle.
        this.a.setBounds(bounds);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.a.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return this.a.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        this.a.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.a.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.a.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.a.setColorFilter(cf);
    }

    @Override
    public boolean isStateful() {
        return this.a.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.a.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return this.a.getState();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(this.a);
    }

    @Override
    public Drawable getCurrent() {
        return this.a.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The result is true if either reports a change; because of ||, the inner drawable is only
        // asked when the wrapper's own visibility did not change.
        return super.setVisible(visible, restart) || this.a.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return this.a.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return this.a.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.a.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.a.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.a.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.a.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return this.a.getPadding(padding);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Requests from the inner drawable are re-issued as this wrapper's, so they reach whatever
        // holds the wrapper as its callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // The inner drawable's return value tells Drawable whether the level change needs a
        // redraw.
        return this.a.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.a, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.a);
    }

    @Override
    public void setTint(int tint) {
        DrawableCompat.setTint(this.a, tint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(this.a, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(this.a, tintMode);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.a, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.a, left, top, right, bottom);
    }

    public Drawable a() {
        return this.a;
    }

    /**
     * Clears the old drawable's callback first so a replaced drawable can no longer invalidate
     * this wrapper; a null argument leaves no inner drawable and sets no callback.
     */
    public void a(Drawable drawable) {
        if (this.a != null) {
            this.a.setCallback(null);
        }
        this.a = drawable;
        if (drawable != null) {
            this.a.setCallback(this);
        }
    }
}
