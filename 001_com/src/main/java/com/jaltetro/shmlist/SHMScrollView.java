/*
 * Hosts a React Native list inside a pull-to-refresh layout, which holds a coordinator layout with
 * a collapsible app bar and a recycler list, and turns native list activity into events sent to
 * JavaScript under this view's id. Data arrives as React arrays, is parsed with Gson into lists of
 * maps and is passed on to the recycler list. Each adapter change re-arms one automatic load-more
 * request, which a later scroll event fires near the end of the content. Delayed work goes through
 * a handler that holds the view weakly: scroll to top, video playback, app bar resync and closing
 * the refresh header. In a staggered grid, an idle stop picks a visible video item to show, and
 * the start of a fling stops playback.
 */
package com.jaltetro.shmlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAppBarLayout;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMCoordinatorLayout;
import com.jaltetro.shmlist.recyclerview.SHMRecycleListView;
import com.jaltetro.shmlist.refresh.SHMRecycleRefreshFooter;
import com.jaltetro.shmlist.refresh.SHMRecycleRefreshHeader;
import com.jaltetro.shmlist.section.SHMHeader;
import com.jaltetro.shmlist.template.IListItemClickListener;

import com.jaltetro.shihuimiao.R;
import vendor.app.core.media.video.player.VideoPlayerManager;
import shm.list.core.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements the list contract with React arrays for batches of items and React maps for single
 * items. Every event sender casts getContext() to ReactContext, so the view must be created with a
 * React context.
 */
public class SHMScrollView extends FrameLayout implements ListImpl<ReadableArray, ReadableMap> {

    private SHMAppBarLayout appBarLayout;
    private SHMCoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private SHMRecycleListView listView;
    /**
     * scrollOffset and lastOffset are pixel offsets from the list's vertical scroll computation,
     * kept between onScrolled calls. columnsNum is remembered so setColumnsAdjust can reapply the
     * last column count.
     */
    private int scrollOffset, lastOffset, columnsNum;
    /**
     * Values in dp, converted with dp2px before use for the toolbar heights and for the top edge
     * in the video visibility test.
     */
    private double topSpace, bottomSpace;
    private MessageHandler handler;
    private SmartRefreshLayout refreshLayout;
    private SHMRecycleRefreshHeader header;
    private SHMRecycleRefreshFooter footer;

    /**
     * Runs on every global layout of this view's tree and asks the coordinator layout to lay out
     * again. release() detaches it and sets it to null.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(coordinatorLayout != null)
                coordinatorLayout.requestLayout();
        }
    };

    /**
     * Only this constructor inflates the children and sets minScrollRange, to eight screen
     * heights. The attribute constructors leave listView null until setColumsNum builds the views,
     * and minScrollRange stays 0 for them.
     */
    public SHMScrollView(@NonNull Context context) {
        super(context);
        minScrollRange = DensityUtil.getScreenHeight(context) * 8;
        initViews(context);
    }

    public SHMScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the refresh layout into this frame and caches its children. It must run before any
     * method that touches listView, refreshLayout or handler, since those fields are only assigned
     * here.
     */
    private void initViews(Context context) {
        FrameLayout.inflate(context, R.layout.refresh_layout, this);
        refreshLayout = findViewById(R.id.refresh);
        collapsingToolbar = findViewById(R.id.coll);
        coordinatorLayout = findViewById(R.id.coor_layout);
        listView = findViewById(R.id.rcv);
        appBarLayout = findViewById(R.id.appbar);
        refreshLayout.setHeaderTriggerRate(0.6f);
        // Lets the refresh layout start a load-more by itself at the end of the list; the
        // distance-based request in sendScrollEvent is sent as well.
        refreshLayout.setEnableAutoLoadMore(true);
        header = new SHMRecycleRefreshHeader(context);
        refreshLayout.setRefreshHeader(header);
        footer = new SHMRecycleRefreshFooter(context);
        refreshLayout.setRefreshFooter(footer);
        setupListeners();
        handler = new MessageHandler(new WeakReference<>(this));
    }

    private void setupListeners() {
        setupRecyclerListeners();
        setupRefreshListeners();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Each offset change updates appBarState, which updateAppBarState compares with
        // forceCollapsed.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        // The header and the footer share one listener, so refreshState holds the latest state
        // reported by either of them.
        IStateChangedListener stateChangedListener = this::updateRefreshState;
        if (header != null) {
            header.setOnStateChangedListener(stateChangedListener);
        }
        if (footer != null) {
            footer.setOnStateChangedListener(stateChangedListener);
        }
    }

    private void setupRecyclerListeners() {
        // A tap sends the index and the item's string as onReceiveItemPress; a long press is sent
        // as onReceiveClick with only the index.
        listView.setItemListener(new IListItemClickListener() {
            @Override
            public void onItemClick(int index, String data) {
                sendItemPressEvent(index, data);
            }

            @Override
            public void onItemLongClick(int index) {
                sendClickEvent(index);
            }
        });
        // Drag start and end edges from the list are reported to JavaScript, converted to dp, as
        // begin-drag and end events.
        listView.setListScrollCallBack(new SHMRecycleListView.ListCallBack() {
            @Override
            public void onScrollEnd(float edge) {
                sendScrollEnd(edge);
            }

            @Override
            public void onScrollStart(float edge) {
                sendScrollBeginDrag(edge);
            }
        });

        // The scroll listener drives offsets, viewability and video playback; the adapter observer
        // re-arms load-more.
        listView.addOnScrollListener(new SHMScrollListener());
        listView.setAdapterDataObserver(new AdapterDataObserver());
    }

    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
    }

    /**
     * Tells JavaScript to refresh and schedules the header to finish after 5000 ms, so it closes
     * by itself if no data arrives. setList or appendItems end it sooner through
     * finishRefreshAndLoad(0).
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        sendRefreshEvent();
        refreshLayout.finishRefresh(5000);
    }

    /**
     * Same fallback for the footer: the load-more closes after 5000 ms unless data arrives first.
     */
    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        sendLoadMoreEvent();
        refreshLayout.finishLoadMore(5000);
    }

    /**
     * Measures with the current width and height as exact specs and lays out in place. onLayout is
     * then called directly as well, so the children are positioned even if layout() finds the
     * bounds unchanged.
     */
    private void relayoutChildren() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    @SuppressLint("WrongCall")
    @Override
    public void requestLayout() {
        // Besides the normal request, this posts a manual measure and layout pass to the view's
        // queue. Any layout request that reaches this view therefore ends in a re-layout at the
        // current size on the next loop turn.
        super.requestLayout();
        post(() -> relayoutChildren());
    }

    /**
     * If the content height is below this value, sendScrollEvent requests more data at any offset.
     */
    private int minScrollRange;
    /**
     * canLoadMore is set by every adapter change and cleared when a load-more request is sent.
     * loadMoreText, when not empty, replaces the default footer text in setFullyLoaded(false).
     */
    private boolean columnsAdjust, canLoadMore;
    private String loadMoreText;

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release() may already have removed the listener and set it to null, hence the check.
        if (layoutListener != null)
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and reaches minus the total scroll
     * range when it is fully collapsed. For example, with a range of 300, an offset of -300 is
     * COLLAPSED and -120 is IDLE.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            appBarState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            appBarState = AppBarState.COLLAPSED;
        } else {
            appBarState = AppBarState.IDLE;
        }

        // lastAppBarOffset is only tracked during a drag. If the offset grew since the previous
        // drag callback, for example from -120 to -80, the app bar is opening and a scroll offset
        // of 0 is reported to JavaScript.
        if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            boolean appBarExpanding = verticalOffset > lastAppBarOffset; // AppBar 是否正在展开（offset 变大 = 展开）
            if (appBarExpanding) {
                // AppBar 展开时上报偏移 0
                sendScrollEvent(0);
            }
            lastAppBarOffset = verticalOffset;
        }
    }

    private void updateRefreshState(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        refreshState = newState;
    }

    /**
     * Written from the header and footer state callbacks and read by closeRefreshIfActive together
     * with the layout's own state.
     */
    private volatile RefreshState refreshState = RefreshState.None;

    public enum AppBarState {
        EXPANDED,    // AppBar 完全展开
        COLLAPSED,   // AppBar 完全折叠
        IDLE         // 中间状态
    }

    /**
     * Last state derived from the app bar offset; it starts as EXPANDED, which matches offset 0.
     */
    private AppBarState appBarState = AppBarState.EXPANDED;
    /**
     * Offset seen in the previous drag-time callback, used to detect that the app bar is
     * expanding.
     */
    private int lastAppBarOffset = 0;

    /**
     * Handler entry point: a forced pass, which can re-apply the expansion even while the app bar
     * rests in IDLE.
     */
    private void syncAppBarState() {
        updateAppBarState(true);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) refreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * Closes the header or footer unless both the layout's state and the last state reported by
     * the header or footer are None. It runs 500 ms after the last down or move touch.
     */
    private void closeRefreshIfActive() {
        if (refreshLayout != null && !(refreshLayout.getState() == RefreshState.None && refreshState == RefreshState.None))
            refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Writes firstVisiblePos and lastVisiblePos from the current layout manager; with any other
     * manager type they keep their old values. For a staggered grid only the first and last spans
     * are compared: first positions [4, 3] give 3, and last positions [11, 12] give 12.
     */
    private void updateVisibleRange() {
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePos = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisiblePos = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (listView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePos = ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisiblePos = ((GridLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int[] firstVis = ((StaggeredGridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPositions(null);
            int[] lastVis = ((StaggeredGridLayoutManager) listView.getLayoutManager()).findLastVisibleItemPositions(null);
            firstVisiblePos = Math.min(firstVis[0], firstVis[firstVis.length - 1]);
            lastVisiblePos = Math.max(lastVis[0], lastVis[lastVis.length - 1]);
        }
    }

    /**
     * Moves the app bar toward forceCollapsed. It only acts when the app bar is not already in the
     * wanted end state and the list is neither dragging nor settling. A non-forced call also skips
     * an IDLE app bar unless forceCollapsed changed since it was last applied. Example:
     * forceCollapsed is true, the app bar is EXPANDED and the list is idle, so setExpanded(false)
     * is called. While the state still mismatches, or the list is moving, a forced pass is queued
     * 500 ms later, so the loop repeats until the state matches and the list is at rest.
     */
    private synchronized void updateAppBarState(boolean forceUpdate) {
        boolean appBarStateOk = (appBarState == AppBarState.COLLAPSED && forceCollapsed) ||
                (appBarState == AppBarState.EXPANDED && !forceCollapsed);
        boolean listStateOk = listView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING || listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;

        if (!appBarStateOk && !listStateOk && (forceUpdate || appBarState != AppBarState.IDLE || forceCollapsed != wasForceCollapsed)) {
            wasForceCollapsed = forceCollapsed;
            // 如果当前是强制折叠状态，我们强制折叠 AppBarLayout
            // 如果当前是展开状态，我们展开 AppBarLayout
            appBarLayout.setExpanded(!forceCollapsed);
        }

        // 检查 forceCollapsed 与当前实际状态是否不匹配
        if (forceCollapsed && appBarState == AppBarState.EXPANDED) {
            // 如果需要折叠但实际是展开状态，增加计数器
            collapseCounter++;

            // 当连续3次检测到不匹配时，强制折叠
            if (collapseCounter >= 3) {
                // 强制折叠 AppBarLayout
                appBarLayout.setExpanded(false);

                // 请求父容器重新布局
                appBarLayout.getParent().requestLayout();

                // 重置计数器
                collapseCounter = 0;
            }
        } else {
            // 状态匹配，重置计数器
            collapseCounter = 0;
        }

        // 调度下一次同步
        if (!appBarStateOk || listStateOk) {
            // Removing first keeps at most one sync message pending.
            handler.removeMessages(MessageHandler.MSG_APPBAR_SYNC);
            handler.sendEmptyMessageDelayed(MessageHandler.MSG_APPBAR_SYNC, 500);
        }
    }

    /**
     * On idle, a staggered grid chooses a video, and every idle reports the first visible index. A
     * fling in a staggered grid stops playback. Each movement reports offsets and viewability.
     */
    private class SHMScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // 更新可见范围
                    updateVisibleRange();

                    // 清空候选播放列表
                    videoCandidates = new ArrayList<>();

                    // 获取屏幕高度
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager manager = ((WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE)));
                    manager.getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;

                    // 遍历可见项目，寻找可播放视频
                    int spanCount = ((StaggeredGridLayoutManager) listView.getLayoutManager()).getSpanCount();
                    // Skips one span count at each end of the visible range. With spanCount 2,
                    // first 4 and last 13, positions 6 to 11 are checked. A candidate must start
                    // below topSpace and end above the screen bottom, and its data must hold both
                    // the playerVisiable and the video keys.
                    for (int i = firstVisiblePos + spanCount; i <= lastVisiblePos - spanCount; i++) {
                        View view = listView.getLayoutManager().findViewByPosition(i);
                        if (view != null &&
                                view.getTop() > DensityUtil.dp2px(getContext(), (float) topSpace) &&
                                (view.getTop() + view.getMeasuredHeight()) < screenHeight) {

                            HashMap<String, Object> data = listView.getDataByPosition(i);
                            if (data != null &&
                                    data.containsKey("playerVisiable") &&
                                    data.containsKey("video")) {
                                videoCandidates.add(i);
                            }
                        }
                    }

                    // 随机选择一个视频播放
                    int videoItemCount = videoCandidates.size();
                    Random random = new Random();
                    // Without candidates the middle visible position is used, for example (13 - 4)
                    // / 2 + 4 = 8. It is only played if its own data holds both video keys.
                    int targetPosition = (lastVisiblePos - firstVisiblePos) / 2 + firstVisiblePos;
                    if (videoItemCount > 0) {
                        targetPosition = videoCandidates.get(random.nextInt(videoItemCount));
                    }

                    if (targetPosition >= 0) {
                        HashMap<String, Object> videoData = listView.getDataByPosition(targetPosition);
                        if (videoData != null && videoData.containsKey("playerVisiable") && videoData.containsKey("video")) {
                            // Playback goes through the handler, so showVideoAt runs as a separate
                            // message after this scroll callback returns.
                            Message message = handler.obtainMessage();
                            // arg1 carries the adapter position to showVideoAt.
                            message.what = MessageHandler.MSG_PLAY_VIDEO;
                            message.arg1 = targetPosition;
                            handler.sendMessage(message);
                        }
                    }
                }
                // 上报滚动停止事件
                reportScrollEnd(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING
                    && SHMScrollView.this.listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // 惯性滚动时暂停视频播放
                VideoPlayerManager mediaHelper = VideoPlayerManager.getInstance(SHMScrollView.this.getContext());
                // Stops the shared player as soon as a fling starts in a staggered grid; the next
                // idle state picks a video again.
                mediaHelper.stop();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Offsets are only reported while the list is moving; callbacks that arrive at rest
            // only reach updateViewableItems.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                scrollOffset = recyclerView.computeVerticalScrollOffset();
                // Moving toward the top (dy < 0) with a larger offset than last time is reported
                // as a new drag start.
                if (dy < 0 && scrollOffset > lastOffset) {
                    sendScrollBeginDrag(scrollOffset);
                }
                // firstVisiblePos still holds the value from the previous callback, because
                // updateViewableItems refreshes it afterwards. Once the first item is passed, the
                // header's measured height is added: an offset of 900 with a 200 px header reports
                // 1100 px.
                if (firstVisiblePos > 0) {
                    sendScrollEvent(scrollOffset + (listView.getHeader() == null ? 0 : listView.getHeader().getMeasuredHeight()));
                } else {
                    sendScrollEvent(scrollOffset);
                }
                lastOffset = scrollOffset;
            }
            updateViewableItems();
        }
    }

    /**
     * Every adapter change, including payload updates, re-arms canLoadMore, so the next qualifying
     * scroll event may request more data.
     */
    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            canLoadMore = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            canLoadMore = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            canLoadMore = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            canLoadMore = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            canLoadMore = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            canLoadMore = true;
        }
    }

    /**
     * Long-press event; like every sender here, it addresses the JavaScript side by this view's
     * id.
     */
    private void sendClickEvent(int index) {
        WritableMap event = Arguments.createMap();
        event.putInt("index", index);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveClick",
                event);
    }

    private void sendItemPressEvent(int index, String action) {
        WritableMap event = Arguments.createMap();
        event.putInt("index", index);
        event.putString("event", action);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveItemPress",
                event);
    }

    /**
     * Sent with no payload, both from the footer listener and from the distance check in
     * sendScrollEvent.
     */
    private void sendLoadMoreEvent() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveLoadMore",
                null);
    }

    private void sendRefreshEvent() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveRefresh",
                null);
    }

    /**
     * Content height measured at the last scroll event. rangeChanged stays true from the first
     * differing height until a load-more request is sent.
     */
    private int lastScrollRange;
    private volatile boolean rangeChanged = false;
    /**
     * Ten screen heights. It is initialised after super() returns, so getContext() is already set.
     */
    private final int loadMoreThreshold = DensityUtil.getScreenHeight(getContext()) * 10;

    private void sendScrollEvent(int offset) {
        WritableMap event = Arguments.createMap();
        WritableMap contentOffset = Arguments.createMap();
        // Offsets are sent to JavaScript in dp, not in pixels.
        contentOffset.putInt("y", DensityUtil.px2dp(getContext(), offset));
        event.putMap("contentOffset", contentOffset);

        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveScroll",
                event);


        // Load-more fires when less than loadMoreThreshold pixels remain below the offset, or when
        // the whole content is shorter than minScrollRange. It needs both a range change since the
        // last request and an adapter change, so it fires once per data update. If getScreenHeight
        // returned 100 px, the threshold is 1000 px: with a range of 5000 and an offset of 4200,
        // 800 remain, so it fires.
        int tempRange = listView.computeVerticalScrollRange();
        rangeChanged = rangeChanged || lastScrollRange != tempRange;
        lastScrollRange = tempRange;
        if ((lastScrollRange - offset < loadMoreThreshold ||
                lastScrollRange < minScrollRange) &&
                rangeChanged && canLoadMore) {
            sendLoadMoreEvent();
            canLoadMore = rangeChanged = false;
        }
    }

    private void sendScrollBeginDrag(float offset) {
        WritableMap event = Arguments.createMap();
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putInt("y", DensityUtil.px2dp(getContext(), offset));
        event.putMap("contentOffset", contentOffset);

        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveScrollBeginDragEvent",
                event);
    }

    private void sendScrollEnd(float offset) {
        WritableMap event = Arguments.createMap();
        WritableMap contentOffset = Arguments.createMap();
        contentOffset.putInt("y", DensityUtil.px2dp(getContext(), offset));
        event.putMap("contentOffset", contentOffset);

        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveScrollEndEvent",
                event);
    }

    /**
     * Visible positions from updateVisibleRange. visibleItems and lastVisibleItems hold adapter
     * indexes for the current viewability and the last reported one.
     */
    private int lastVisiblePos = 0, firstVisiblePos = 0;
    private final ArrayList<Integer> visibleItems = new ArrayList<>();
    private final ArrayList<Integer> lastVisibleItems = new ArrayList<>();

    /**
     * changedDic maps an index string to true for an item that became visible and to false for one
     * that left.
     */
    private void sendViewableChange(ArrayList<Integer> viewable, WritableMap changedDic) {
        WritableMap event = Arguments.createMap();
        event.putArray("viewableItems", Arguments.makeNativeArray(viewable));
        event.putMap("changed", changedDic);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onReceiveViewableChange",
                event);
    }

    /**
     * The index may be -1 (RecyclerView.NO_POSITION) when a linear list has no visible item.
     */
    private void sendScrollEndWithIndex(int firstVisiblePos) {
        WritableMap event = Arguments.createMap();
        event.putInt("index", firstVisiblePos);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(),
                        "onScrollEndWithIndexEvent",
                        event);
    }

    /**
     * Each down or move replaces a pending close request due in 500 ms, and any other action, such
     * as up or cancel, drops it. closeRefreshIfActive therefore runs only when a touch is held for
     * 500 ms without a further move.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeMessages(MessageHandler.MSG_CLOSE_REFRESH);
            Message msg = Message.obtain();
            msg.what = MessageHandler.MSG_CLOSE_REFRESH;
            handler.sendMessageDelayed(msg, 500);
        } else {
            handler.removeMessages(MessageHandler.MSG_CLOSE_REFRESH);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * forceCollapsed is the wanted app bar state set from JavaScript, and wasForceCollapsed is the
     * value last applied with setExpanded. collapseCounter counts successive passes that found the
     * bar expanded while a collapse was wanted.
     */
    private boolean forceCollapsed = false, wasForceCollapsed = false;
    private float triggerRate = 0.7f;
    private int collapseCounter = 0;
    /**
     * Positions found eligible for playback at the last idle stop in a staggered grid.
     */
    private ArrayList<Integer> videoCandidates = new ArrayList<>();

    /**
     * Rebuilds visibleItems and reports only the differences from the last report. With a last
     * report of [3, 4, 5] and visible items [4, 5, 6], changed becomes {"6": true, "3": false}.
     * lastVisibleItems is replaced only when something changed, and a list with no visible item
     * stops at the NO_POSITION check without touching it.
     */
    private void updateViewableItems() {
        WritableMap changedDic = Arguments.createMap();
        visibleItems.clear();
        try {
            updateVisibleRange(); // 更新可见元素范围
            if (firstVisiblePos == RecyclerView.NO_POSITION) {
                return;
            }
            int i = firstVisiblePos;
            while (i <= lastVisiblePos) {
                // 跳过高度为 0 的首项
                if (i == 0 &&
                        listView.getLayoutManager() != null &&
                        listView.getLayoutManager().getChildAt(0) != null &&
                        listView.getLayoutManager().getChildAt(0).getHeight() == 0) {
                    ++i;
                    continue;
                }
                int index = i;
                // A zero-height SHMHeader as the first child shifts every index down by one; for
                // example, position 3 is reported as 2.
                if (listView.getChildAt(0) instanceof SHMHeader && listView.getChildAt(0).getHeight() == 0) {
                    index = i - 1;
                }

                if (lastVisibleItems.size() == 0 || !lastVisibleItems.contains(index)) {
                    changedDic.putBoolean(String.valueOf(index), true);
                }
                visibleItems.add(index);
                ++i;
            }
            for (int last : lastVisibleItems) {
                if (!visibleItems.contains(last)) {
                    changedDic.putBoolean(String.valueOf(last), false);
                }
            }
            if (changedDic.keySetIterator().hasNextKey()) {
                sendViewableChange(visibleItems, changedDic);
                lastVisibleItems.clear();
                lastVisibleItems.addAll(visibleItems);
            }
        } catch (Exception e) {
            // An exception is printed and the report is dropped; lastVisibleItems keeps the
            // previous report.
            e.printStackTrace();
        }
    }

    /**
     * The delay is passed to both finish calls; during a drag, refresh and load-more are both left
     * open.
     */
    private void finishRefreshAndLoad(int second) {
        if (listView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            refreshLayout.finishRefresh(second);
            refreshLayout.finishLoadMore(second);
        }
    }

    // 状态为 2 或 3 时结束刷新和加载
    public void setRefreshStatus(int status) {
        if (status == 2 || status == 3) {
            finishRefreshAndLoad(0);
        }
    }

    @Override
    public void cleanList() {

    }

    /**
     * Treats the call as a splice: deleteCount items are removed at scrollIndex and array is put
     * in their place. Example with 10 items and index 2: deleting 3 and giving 5 reloads 3 rows at
     * 2 and inserts 2 at 5. Deleting 5 and giving 2 reloads 2 rows at 2 and removes 3 from 4. An
     * index at or past the end with no deletion appends, and deleting more items than exist
     * replaces the whole list.
     */
    public void updateItemsRange(int scrollIndex, int deleteCount, ReadableArray array) {
        // Nothing to insert, and either nothing to delete or nothing to delete from, means no
        // change.
        if ((array == null || array.size() == 0) && (deleteCount == 0 || listView.getCount() == 0))
            return;
        if (deleteCount > listView.getCount() || listView.getCount() == 0) {
            setList(array);
        } else {
            if (scrollIndex >= listView.getCount() && deleteCount == 0) {
                appendItems(array);
                return;
            }
            if (deleteCount == 0) {
                insertItems(array, scrollIndex);
                return;
            }
            if (array == null || array.size() == 0) {
                removeItems(scrollIndex, deleteCount);
                return;
            }
            if (deleteCount == array.size()) {
                reloadItems(array, scrollIndex);
                return;
            }
            if (deleteCount > array.size()) {
                int removeCount = deleteCount - array.size();
                reloadItems(array, scrollIndex);
                removeItems(scrollIndex + array.size(), removeCount);
                return;
            }
            if (deleteCount < array.size()) {
                Gson gson = new Gson();
                // Gson reads numbers into Object maps as Double, so integer fields reach the list
                // as doubles.
                ArrayList<HashMap<String, Object>> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType());
                if (listView != null && list != null)
                    listView.reloadItems(list.subList(0, deleteCount), scrollIndex);
                if (listView != null && list != null)
                    listView.insertItems(list.subList(deleteCount, list.size()), scrollIndex + deleteCount);
            }
        }
    }

    /**
     * Replaces all data and ends refresh and load-more at once. When a linear list fills from
     * empty, a quiet scroll to top is queued for 300 ms later.
     */
    @Override
    public void setList(ReadableArray array) {
        finishRefreshAndLoad(0);
        if (listView != null) {
            Gson gson = new Gson();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType());
            if (this.listView.getLayoutManager() instanceof LinearLayoutManager && listView.getCount() == 0 && list != null && list.size() > 0)
                scheduleDelayedMessage(MessageHandler.MSG_SCROLL_TOP_QUIET);
            if (list != null)
                listView.setList(list);
        }
    }

    /**
     * Same steps as setList, but the items are added after the existing ones.
     */
    @Override
    public void appendItems(ReadableArray array) {
        finishRefreshAndLoad(0);
        if (listView != null) {
            Gson gson = new Gson();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType());
            if (this.listView.getLayoutManager() instanceof LinearLayoutManager && listView.getCount() == 0 && list != null && list.size() > 0)
                scheduleDelayedMessage(MessageHandler.MSG_SCROLL_TOP_QUIET);
            if (list != null)
                listView.appendItems(list);
        }
    }

    @Override
    public void insertItem(ReadableMap object, int index) {
        if (listView != null)
            listView.insertItem(object.toHashMap(), index);
    }

    @Override
    public void insertItems(ReadableArray array, int index) {
        if (listView != null) {
            Gson gson = new Gson();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType());
            listView.insertItems(list, index);
        }
    }

    @Override
    public void removeItem(int index) {
        if (listView != null)
            listView.removeItem(index);
    }

    @Override
    public void removeItems(int index, int delCount) {
        if (listView != null)
            listView.removeItems(index, delCount);
    }

    @Override
    public void reloadItems(ReadableArray array, int index) {
        if (listView != null) {
            Gson gson = new Gson();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType());
            listView.reloadItems(list, index);
        }
    }

    @Override
    public void reloadItem(ReadableMap object, int index) {
        if (listView != null)
            listView.reloadItem(object.toHashMap(), index);
    }

    /**
     * Reloads with a map that is already converted; showVideoAt uses it.
     */
    public void reloadItemMap(HashMap<String, Object> map, int index) {
        if (listView != null)
            listView.reloadItem(map, index);
    }

    /**
     * Stores the wanted state and runs a non-forced app bar pass, which may queue further sync
     * passes every 500 ms.
     */
    public void setForceCollapsed(boolean collapsed) {
        this.forceCollapsed = collapsed;
        updateAppBarStateSilently();
    }

    public void setTriggerRate(float rate) {
        this.triggerRate = rate;
    }

    public void setEmptyText(String txt) {
        if (listView != null)
            listView.setEmptyString(txt);
    }

    public void resetAppBarState() {
        updateAppBarStateSilently();
    }

    @Override
    public void replayVideo() {
        listView.replayVideo();
    }

    /**
     * Marks the position as the one showing video. Previously marked positions get showVideo false
     * and are reloaded first; then this item gets true and is reloaded, so showingVideoPositions
     * holds one position after each call. A target with no data returns early and leaves the old
     * marks in place.
     */
    public void showVideoAt(int position) {
        HashMap<String, Object> data = listView.getDataByPosition(position);
        if (data == null)
            return;
        for (int i = 0; i < showingVideoPositions.size(); i++) {
            HashMap<String, Object> lastData = listView.getDataByPosition(showingVideoPositions.get(i));
            if (lastData == null)
                continue;
            listView.getDataByPosition(showingVideoPositions.get(i)).put("showVideo", false);
            reloadItemMap(lastData, showingVideoPositions.get(i));
        }
        showingVideoPositions.clear();
        data.put("showVideo", true);
        reloadItemMap(data, position);
        showingVideoPositions.add(position);
    }

    private final ArrayList<Integer> showingVideoPositions = new ArrayList<>();

    /**
     * true stops load-more and flags the list as complete; if the list has items, it also ends
     * refresh and shows the end-of-list text. false restores the footer text (loadMoreText or the
     * default), re-enables load-more and clears the end text.
     */
    public void setFullyLoaded(boolean fullyLoaded) {
        if (fullyLoaded) {
            setLoadMoreEnabled(false);
            if (listView != null) {
                listView.fullListLoaded(true);
                if (listView.getCount() > 0) {
                    finishRefreshAndLoad(0);
                    listView.showNoDataView("已加载全部");
                }
            }
        } else {
            if (footer != null) {
                if (TextUtils.isEmpty(loadMoreText)) {
                    footer.setTxt("喵~正在寻找更多优惠券");
                } else
                    footer.setTxt(loadMoreText);
            }
            setLoadMoreEnabled(true);
            if (listView != null)
                listView.showNoDataView("");
        }
    }

    /**
     * Reads only the first map: the position in items and the offset in dp, converted to px. A
     * null map, or a missing or negative position, queues a full scroll to top for 300 ms later
     * instead. needSetTab also re-runs the app bar pass.
     */
    public void scrollToPosition(@Nullable ReadableArray array) {
        if (listView != null && array != null) {
            ReadableMap map = array.getMap(0);
            if (map != null && map.hasKey("position") && map.getInt("position") >= 0) {
                listView.scrollToPositionWithOffset(map.getInt("position"), map.hasKey("offset") ? DensityUtil.dp2px(getContext(), map.getDouble("offset")) : 0);
                sendScrollBeginDrag(listView.computeVerticalScrollOffset());
                if (map.hasKey("needSetTab") && map.getBoolean("needSetTab")) {
                    resetAppBarState();
                }
            } else {
                scheduleDelayedMessage(MessageHandler.MSG_SCROLL_TOP);
            }
        }
    }

    public void setClippedSubviews(boolean shouldRemove) {
        if (listView != null) {
            listView.removeClippedSubviews(shouldRemove);
        }
    }

    /**
     * Builds the views on first use, which covers instances made by the attribute constructors.
     */
    @Override
    public void setColumsNum(int num, boolean fix) {
        if (listView == null) {
            initViews(getContext());
        }
        listView.setColumsNum(num, fix);
    }

    /**
     * Drops pending scroll-to-top messages, detaches the layout listener for good and tells the
     * list to clean up.
     */
    public void release() {
        handler.removeMessages(MessageHandler.MSG_SCROLL_TOP);
        handler.removeMessages(MessageHandler.MSG_SCROLL_TOP_QUIET);
        listView.removeClippedSubviews(true);
        listView.onDetachedFromWindow();
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        listView.removeListener();
    }

    /**
     * Each of the two setters stores its own value and reapplies the pair, so the order in which
     * JavaScript sets them does not matter.
     */
    public void setColumnsAdjust(boolean fix) {
        columnsAdjust = fix;
        setColumsNum(columnsNum, columnsAdjust);
    }

    public void setColumnCount(int num) {
        columnsNum = num;
        setColumsNum(num, columnsAdjust);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    public void setLoadMoreText(String txt) {
        loadMoreText = txt;
    }

    /**
     * The toolbar change is posted to the handler, so it runs after the current call; mode 1 also
     * resizes the toolbar.
     */
    public void setTopSpace(double topSpace) {
        this.topSpace = topSpace;
        handler.post(new HeightUpdater(1));
    }

    public void setBottomSpace(double bottomSpace) {
        this.bottomSpace = bottomSpace;
        handler.post(new HeightUpdater(2));
    }

    @Override
    public void setHeader(View view) {
        listView.setHeader(view);
    }

    @Override
    public void setFooter(View view) {
        listView.setFooter(view);
    }

    /**
     * Expects [items, isDiff]: element 0 is the item array and element 1 is the boolean passed on.
     * Arrays shorter than two are ignored after refresh is finished.
     */
    @Override
    @Deprecated
    public void setData(ReadableArray array, boolean isDiff) {

        finishRefreshAndLoad(0);
        if (this.listView.getLayoutManager() instanceof LinearLayoutManager && listView.getCount() == 0 && array != null && array.getArray(0) != null && array.getArray(0).size() > 0)
            scheduleDelayedMessage(MessageHandler.MSG_SCROLL_TOP_QUIET);
        if (array != null && array.size() >= 2) {
            ReadableArray data = array.getArray(0);
            if (data != null) {
                Gson gson = new Gson();
                List<HashMap<String, Object>> list = gson.fromJson(data.toString(), new TypeToken<List<HashMap<String, Object>>>() {
                }.getType());
                listView.setData(list, array.getBoolean(1));
            }
        }
    }

    /**
     * Closes any open header or footer and redraws before the message is sent, 300 ms later.
     */
    private void scheduleDelayedMessage(int messageName) {
        if (this.refreshLayout != null) {
            this.refreshLayout.closeHeaderOrFooter();
            // 重绘视图
            coordinatorLayout.postInvalidate();
            this.refreshLayout.postInvalidate();
        }
        handler.sendEmptyMessageDelayed(messageName, 300);
    }

    private void updateAppBarStateSilently() {
        updateAppBarState(false);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a released view alive;
     * messages that arrive after the view is collected are dropped.
     */
    public static class MessageHandler extends Handler {

        /**
         * Message codes dispatched in handleMessage; MSG_PLAY_VIDEO carries the position in arg1.
         */
        public static final int MSG_SCROLL_TOP = 1, MSG_SCROLL_TOP_QUIET = 2, MSG_PLAY_VIDEO = 3,
                MSG_APPBAR_SYNC = 4, MSG_CLOSE_REFRESH = 5;

        private WeakReference<SHMScrollView> viewRef;

        public MessageHandler(WeakReference<SHMScrollView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {

                switch (msg.what) {
                    case MSG_SCROLL_TOP:
                        viewRef.get().scrollToTop(true);
                        break;
                    case MSG_SCROLL_TOP_QUIET:
                        viewRef.get().scrollToTop(false);
                        break;
                    case MSG_PLAY_VIDEO:
                        viewRef.get().showVideoAt(msg.arg1);
                        break;
                    case MSG_APPBAR_SYNC:
                        viewRef.get().syncAppBarState();
                        break;
                    case MSG_CLOSE_REFRESH:
                        viewRef.get().closeRefreshIfActive();
                        break;
                }
            }
        }
    }

    /**
     * Applies topSpace and bottomSpace to the collapsing toolbar. Mode 1 sets its height to
     * topSpace; every mode sets its minimum height to topSpace minus bottomSpace, floored at 0.
     * Example: topSpace 200 and bottomSpace 50 give a height of 200 dp and a minimum of 150 dp;
     * bottomSpace 250 gives a minimum of 0.
     */
    public class HeightUpdater implements Runnable {

        public int heightMode = 1, minHeightMode = 2;

        public int mode;

        public HeightUpdater(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            if (mode == heightMode) {
                ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
                params.height = DensityUtil.dp2px(getContext(), topSpace);
                collapsingToolbar.setLayoutParams(params);
            }
            collapsingToolbar.setMinimumHeight(
                    DensityUtil.dp2px(
                            getContext(),
                            Math.max((float) (topSpace - bottomSpace), 0)));
            SHMScrollView.this.requestLayout();
        }
    }

    /**
     * With flag true: resyncs the app bar, scrolls the list, reports offset 0 and resets the
     * scroll of the nearest SHMAnimatedView ancestor, stopping at the first one found. With flag
     * false: scrolls the list and reports a drag start at 0. Linear lists also report a scroll
     * offset of 40 px, which also runs the load-more check.
     */
    private void scrollToTop(boolean flag) {
        if (this.appBarLayout == null)
            return;
        if (flag) {
            updateAppBarStateSilently();
            listView.scrollToTop();
            sendScrollBeginDrag(0);
            sendScrollEvent(0);
            ViewGroup v = this;
            while (v.getParent() instanceof ViewGroup) {
                if (v.getParent() instanceof SHMAnimatedView) {
                    ((SHMAnimatedView) v.getParent()).scrollTo(0, 0);
                    return;
                }
                v = (ViewGroup) v.getParent();

            }
        } else {
            listView.scrollToTop();
            sendScrollBeginDrag(0);
            if (listView.getLayoutManager() instanceof LinearLayoutManager)
                sendScrollEvent(40);

        }
    }

    /**
     * Reports the smallest first visible position; for a staggered grid this is the minimum over
     * all spans, so [5, 3, 4] gives 3. Other layout managers report 0.
     */
    private void reportScrollEnd(RecyclerView recyclerView) {
        // 获取 LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // 获取第一个可见项位置
        int firstVisibleItemPosition = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
        }

        //处理StaggeredGridLayoutManager,返回第一个位置的
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) layoutManager;
            int[] firstVisibleItems = new int[sgm.getSpanCount()];
            sgm.findFirstVisibleItemPositions(firstVisibleItems);
            firstVisibleItemPosition = firstVisibleItems[0];
            for (int value : firstVisibleItems) {
                if (firstVisibleItemPosition > value) {
                    firstVisibleItemPosition = value;
                }
            }
        }
        // 发送滚动结束事件
        sendScrollEndWithIndex(firstVisibleItemPosition);
    }
}
