/*
 * Pull-to-refresh header whose visible size is the height of one inflated layout. That height
 * starts at 0 and is changed only through setVisiableHeight. setState moves among normal, ready
 * and refreshing. In doing so it turns the arrow up or down with half-turn animations, swaps the
 * arrow for a progress bar while refreshing, and sets the matching hint text. The current state is
 * kept so that each change can choose an animation based on the previous state.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valritra.zhmm.R;

/**
 * 刷新、加载状态
 */
public class XListViewHeader extends LinearLayout {
    /**
     * Values accepted by setState. Any other value is stored, but only the arrow and progress
     * visibility change.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout contentLayout;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    private int state = STATE_NORMAL;

    private Animation rotateUp;
    private Animation rotateDown;

    /**
     * Length in milliseconds of each half-turn of the arrow.
     */
    private final int animDuration = 180;
    private View lastTimeLayout;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        addView(contentLayout, params);
        setGravity(Gravity.BOTTOM);

        // Searches this view's subtree, which at this point holds only the inflated layout.
        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        lastTimeLayout = findViewById(R.id.xlistview_header_last_time_layout);

        // A half-turn from 0 to −180 degrees around the arrow's centre. fillAfter keeps the arrow
        // flipped after the animation ends.
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(animDuration);
        rotateUp.setFillAfter(true);

        // Reverses rotateUp, bringing the arrow from −180 back to 0 degrees.
        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(animDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setLastTimeState(int visibility) {
        lastTimeLayout.setVisibility(visibility);
    }

    public void setState(int newState) {
        // Repeated calls with the same state return here, so frequent calls during a pull do not
        // restart the arrow animation.
        if (newState == state) return;

        if (newState == STATE_REFRESHING) {    //如果是刷新
            arrowImage.clearAnimation();
            arrowImage.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
                // Coming from READY, the arrow turns back down. Coming from REFRESHING, any
                // leftover rotation is cleared so the arrow reappears in its resting position.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                // Always true here, since a call with an unchanged state has already returned.
                if (state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }
        // Updated last, so the switch above still sees the previous state.
        state = newState;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0. A header height plus a negative delta can fall below
        // zero, and clamping turns that into fully hidden.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout
                .getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // getHeight reports the last laid-out height, so right after setVisiableHeight it returns
        // the old value until the next layout pass.
        return contentLayout.getHeight();
    }

}
