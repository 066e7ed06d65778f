/*
 * A ScrollView that, once scrolled to its top or bottom, lets the user drag its single child
 * further by shifting the child's own scroll offset, then eases it back after release.
 * onInterceptTouchEvent records where the finger went down. During a move, the child follows 0.4
 * of the finger movement while its offset stays within ±400. On release, handler messages step the
 * offset toward zero every 20 ms. A new drag clears isAnimating, which stops any return still in
 * progress.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 封装了回弹
 *
 */
public class StretchScrollView extends ScrollView {

    private View content;
    private float lastTouchY;
    private boolean isAnimating = false; // 动画是否在进行
    /**
     * offset is the child's scroll position during the return. step is subtracted from it on each
     * frame and has the same sign as offset.
     */
    private int offset = 0;
    private int step = 0;    // 动画步长

    private static final float MOVE_FACTOR = 0.4f; // 移动因子
    private static final int ANIM_FPS = 20;         // 动画间隔，ms
    private static final int OVER_SCROLL_MAX = 400; // 最大滑动距离

    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                // Frames stop once offset reaches zero, or when a new drag has cleared
                // isAnimating.
                if(offset != 0 && isAnimating) {
                    offset -= step;

                    // A step that would overshoot zero is cut to exactly zero. Example: offset 95
                    // with step 9 goes 86, 77, … 14, 5, then −4, which is set to 0.
                    if(step < 0 && offset > 0 || step > 0 && offset < 0) {
                        offset = 0;
                    }

                    content.scrollTo(0, offset);
                    // The handler reposts to itself every 20 ms until the condition above fails.
                    sendEmptyMessageDelayed(1, ANIM_FPS);   //递归调用
                }
            }
        }
    };

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverScroll();
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOverScroll();
    }

    /**
     * 我们自己来处理回弹
     */
    private void initOverScroll() {
        // The platform's own over-scroll effect is turned off; the pull is shown by shifting the
        // child instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked. Without children, content stays null and
            // onTouchEvent skips the pull handling.
            content = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here so the first MOVE delta in handleTouch is measured from where the
            // finger went down.
            lastTouchY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content != null) {
            handleTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                offset = content.getScrollY();
                if (offset != 0) {
                    isAnimating = true;
                    // The offset is divided by 10 and truncated toward zero. Example: −37 gives
                    // −3, so the return takes about 13 frames.
                    step = (int) (offset / 10.0F);
                    if (step == 0) {
                        // 偏移很小时每次至少移动1像素，保证能回到原位
                        step = offset > 0 ? 1 : -1;
                    }
                    animHandler.sendEmptyMessage(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // dy is positive when the finger moves up. Example: 20 px of finger travel gives
                // (int)(20×0.4)=8 px, while 2 px gives 0 after truncation.
                int dy = (int) (lastTouchY - curY);
                lastTouchY = curY;
                if (isAtEdge()) {
                    int contentOffset = content.getScrollY();
                    // The limit is checked before the move is applied, so a single move can carry
                    // the offset slightly past ±400.
                    if (contentOffset < OVER_SCROLL_MAX && contentOffset > -OVER_SCROLL_MAX) { // 限制最大拉动距离
                        content.scrollBy(0, (int) (dy * MOVE_FACTOR));  // 移动内容
                        isAnimating = false;
                    }
                }
                break;
        }
    }

    /**
     * 判断ScrollView是否到达顶部或者底部
     */
    private boolean isAtEdge() {
        // maxOffset is the scroll range of this view. Only an exact match at 0 or at the range
        // counts as an edge.
        int maxOffset = content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return (scrollY == 0 || scrollY == maxOffset);
    }
}
