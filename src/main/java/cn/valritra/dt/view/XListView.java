package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.valritra.zhmm.R;

/**
 * 下拉刷新的listView
 *
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means there is no previous y yet; onTouchEvent takes the next event's raw y as the
     * starting point.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private XListViewListener xListViewListener;

    // -- header view
    private XListViewHeader headerView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout headerContent;
    private TextView headerTime;
    private int headerContentHeight; // header view content's height

    private boolean pullRefreshEnabled = false; // enable or disable pull refresh.
    private boolean pullRefreshing = false; // is refreashing.

    private XListViewFooter footerView;
    private boolean pullLoadEnabled = false; // enable or disable load more
    private boolean loadingMore = false; // is loading more

    /**
     * The finger distance is divided by 1.8, so the header or footer trails the finger. A 90 px
     * drag moves it 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f; // support iOS like pull
    private final static int SCROLL_DURATION = 400; // scroll back duration
    private final static int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
    // at bottom, trigger
    // load more.

    // which view the scroller is moving back
    private final static int HEADER = 0;
    private final static int FOOTER = 1;

    /**
     * Taken from onScroll, so the count includes the header and footer views. That lets it be
     * compared with getLastVisiblePosition.
     */
    private int totalItemCount;
    private boolean footerAdded = false;
    /**
     * Holds HEADER or FOOTER and tells computeScroll which view the scroller is currently moving.
     */
    private int scrollTarget;


    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        //显示动画
        scroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        headerView = new XListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        // The header is added in the constructor, before any adapter, because older ListView
        // versions reject addHeaderView after setAdapter.
        addHeaderView(headerView);
        // init footer view
        footerView = new XListViewFooter(context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Read once after the first layout and 0 until then. Any pull beyond this
                        // height counts as past the refresh threshold.
                        headerContentHeight = headerContent.getHeight();
                        XListView.this.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added at most once, even if setAdapter is called again with another
        // adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE keeps the header's space. While disabled, onTouchEvent no longer changes the
        // header height.
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling collapses the footer content to height 0 and removes its click. Enabling
        // clears loadingMore so the footer starts in the normal state.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.showContent();
            footerView.setState(XListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }


    /**
     * set last refresh time
     *
     * @param time to display
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * Only listeners that implement OnXListScrollListener are told about header and footer
     * movement.
     */
    private void notifyScrollAttach() {
        if (scrollListener instanceof OnXListScrollListener) {
            ((OnXListScrollListener) scrollListener).onAttachListView(this);
        }

    }

    /**
     * @param delta 增量
     */
    private void updateHeaderHeight(float delta) {
        // delta is negative when the finger moves back up; setVisiableHeight clamps the result at
        // 0.
        headerView.setVisiableHeight((int) delta
                + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !pullRefreshing) { // 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setState(XListViewHeader.STATE_READY);
            } else {
                headerView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list at its top so a growing header pushes the rows down instead of scrolling
        // them.
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeader() {
        int height = headerView.getVisiableHeight();
        // Nothing is animated when the header is hidden, or while refreshing with the header at or
        // below its full height, since it stays there.
        if (height == 0 || pullRefreshing && height <= headerContentHeight) { // 不可见时直接返回
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (pullRefreshing && height > headerContentHeight) {
            // Example: refreshing, height 180, content height 120 animates from 180 to 120 over
            // 400 ms.
            finalHeight = headerContentHeight;
        }
        // 0 is HEADER, so computeScroll will drive the header height.
        scrollTarget = 0;
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * @param delta 增量
     */
    private void updateFooterMargin(float delta) {
        // delta is negative when pulling back. setBottomMargin ignores negative results, so the
        // margin then keeps its last value.
        int margin = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (margin > PULL_LOAD_MORE_DELTA) { // 高度达到手指松开的新的位置
                footerView.setState(XListViewFooter.STATE_READY);
            } else {
                footerView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(margin);    //通过设置底部视图距离列表底部的距离来实现上拉的高度
    }

    /**
     * reset footer bottom margin.
     */
    private void resetFooter() {
        // The footer is animated back to a 0 margin only if it was pulled open.
        int offset = footerView.getBottomMargin();
        if (offset > 0) {
            scrollTarget = FOOTER;
            scroller.startScroll(0, offset, 0, -offset,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    public void setLastTimeState(int state) {
        headerView.setLastTimeState(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts from the first event seen after a reset, even when ACTION_DOWN did not reach this
        // method.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only while the first row is visible and the header
                // is already open or the finger moves down.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    if (pullRefreshEnabled) {
                        if (xListViewListener != null) {
                            xListViewListener.onPullDown();
                        }
                        // the first item is showing, header has shown or pull
                        // down.
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        notifyScrollAttach();
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    if (pullLoadEnabled) {
                        // Negated so that pulling up grows the footer margin.
                        updateFooterMargin(-deltaY / OFFSET_RADIO);
                    }
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the gesture: lastY is reset and the
                // header or footer settles.
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && headerView.getVisiableHeight() > headerContentHeight) {
                        pullRefreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh(true);
                        }
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current value and asks for another frame, until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == HEADER) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollAttach();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list registers itself as the real scroll listener in initView, so the caller's
        // listener is only stored and gets events forwarded.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setXListViewListener(XListViewListener l) {
        xListViewListener = l;
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onAttachListView while the header/footer is pulled or scrolls back.
     */
    public interface OnXListScrollListener extends OnScrollListener {

        public void onAttachListView(View view);

    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface XListViewListener {
        /**
         * This class always passes true.
         */
        public void onRefresh(boolean withRefreshBtn);

        public void onLoadMore();

        public void onPullDown();
    }
}
