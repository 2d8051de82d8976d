/*
 * Hosts a pull-to-refresh list for React Native: a SmartRefreshLayout wraps a CoordinatorLayout
 * whose AppBarLayout carries a collapsible header above an SHMRecycleListView, all inflated by
 * init. Data arrives from JavaScript as ReadableArray or ReadableMap, becomes HashMaps through
 * Gson or toHashMap, and is handed to the list view, while scroll, drag, click, visibility,
 * refresh and load-more news goes back as RCTEventEmitter events on this view's id. Shared fields
 * carry state between callbacks: the visible range feeds visibility reports and video picks, and
 * the dataChanged and contentHeightChanged flags gate load-more. Timed work such as scroll resets,
 * video playback, app bar re-sync and closing the refresh header runs through ScrollHandler
 * messages. Only the one-argument constructor calls init; views built with attributes stay without
 * children until configureLayout runs it.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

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
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;
import vendor.app.core.media.video.player.VideoPlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * ListView列表的外观容器
 * 用于支持出现之时的刷新与加载更多操作
 * 同时在内部对recyclerview情况下进行优化处理
 */
public class SHMScrollView extends FrameLayout implements ListImpl {

    public static final String TAG = "CustomScrollView";

    /**
     * 刷新样式辅助 SmartRefreshLayout
     */
    public SmartRefreshLayout refreshLayout;
    /**
     * ListView列表视图
     */
    public SHMRecycleListView listView;
    /**
     * AppBarLayout下的折叠布局
     */
    public CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * CoordinatorLayout布局
     */
    public SHMCoordinatorLayout coordinatorLayout;

    /**
     * 全局布局监听
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass of this view's tree, so each pass also asks the
            // coordinator layout to lay out again; initListeners registers it and attach and
            // detach re-register or remove it.
            if (coordinatorLayout != null) {
                coordinatorLayout.requestLayout();
            }
        }
    };

    /**
     * Its offset listener in initListeners keeps appBarState current, and syncAppBarState expands
     * or collapses it to match the collapsed field.
     */
    public SHMAppBarLayout appBarLayout;


    /**
     * 只显示的view
     */
    public ArrayList<Integer> visibleItems = new ArrayList<>();
    /**
     * 上一次 只显示的view
     */
    public ArrayList<Integer> lastVisibleItems = new ArrayList<>();

    /**
     * RN形式返回的 只显示的view
     */
    public WritableMap changedItems = Arguments.createMap();

    /**
     * 是否请求中
     */
    public boolean reporting = false;


    /**
     * 刷新View与加载更多view
     */
    public SHMRecycleRefreshFooter refreshFooter;
    public SHMRecycleRefreshHeader refreshHeader;

    /**
     * Created last in init with a weak reference to this view; touch handling, app bar sync,
     * scroll resets and video picks all post to it, so it is null until init has run.
     */
    public ScrollHandler scrollHandler;
    /**
     * using an Enum instead of 3 booleans isExpanded, isCollapsed, IDLE.
     */
    public AppBarState appBarState = AppBarState.EXPANDED;
    /**
     * Written by the one state listener shared by refreshHeader and refreshFooter, and read by
     * closeHeaderOrFooterIfActive next to the layout's own state; volatile, so a write from
     * another thread is seen here.
     */
    public volatile RefreshState refreshState = RefreshState.None;


    /**
     * AppBarLayout上次的偏移量
     */
    public int lastVerticalOffset = 0;
    /**
     * 记录 记录运动停止之前的滚动位置
     */
    public int lastScrollY;
    /**
     * Latest computeVerticalScrollOffset read in onScrolled while the list moves; lastScrollY
     * keeps the previous value so an upward move that lowers the offset can be recognized.
     */
    public int scrollY;


    /**
     * 列表内容高度低于此值时触发加载更多
     */
    public int minContentHeight;
    /**
     * 可见的item列表
     */
    public ArrayList<Integer> videoCandidates = new ArrayList<>();
    /**
     * 记录可见的item位置
     * 用于埋点以及部分渲染过程记录内容
     */
    public int firstVisiblePosition = 0;
    /**
     * Both ends are rewritten by updateVisibleRange and read by the visibility report and the
     * video pick loop.
     */
    public int lastVisiblePosition = 0;

    /**
     * 上次触发埋点时间 毫秒
     */
    public long lastReportTime = 0L;

    //底部加载中的提示文案
    public String loadingText;
    //顶部区域高度
    public double headerHeight;
    //折叠区域高度
    public double collapsibleHeight;

    /**
     * Target state set through setCollapsed; lastCollapsed holds the value last applied with
     * setExpanded, so syncAppBarState can tell a new request from a repeat while the bar sits
     * between states.
     */
    public boolean collapsed = false;
    public boolean lastCollapsed = false;
    public float endReachedThreshold = 0.7F;
    /**
     * Column settings are kept on each view, so each of the two props can pass this list's full
     * pair to configureLayout.
     */
    public boolean isWaterfall;
    public int num;
    /**
     * Counts syncAppBarState calls in a row that found collapsed set while the bar still reported
     * EXPANDED; the third call forces a collapse and puts it back to 0.
     */
    public int expandRetryCount = 0;
    //记录当前视频组件
    public ArrayList<Integer> playingVideoPositions = new ArrayList<>();
    //列表内容高度是否变化
    public volatile boolean contentHeightChanged;
    //记录数据变化
    public boolean dataChanged;
    /**
     * Content height in px seen by the previous sendScrollEvent call; any difference from it marks
     * contentHeightChanged.
     */
    public int lastContentHeight;
    /**
     * Ten screen heights in pixels, fixed when the view is created; sendScrollEvent compares the
     * content left below the current offset against it.
     */
    public int loadMoreThreshold = DensityUtil.getScreenHeight(getContext()) * 10;

    public SHMScrollView(Context context) {
        super(context);
        // Eight screen heights; sendScrollEvent allows load-more whenever the whole content is
        // shorter than this. Only this constructor sets it and calls init, so views from the
        // attribute constructors keep 0 here, which never passes that check.
        minContentHeight = DensityUtil.getScreenHeight(context) * 8;
        init(context);
    }


    public SHMScrollView(Context context,
            @Nullable AttributeSet attrs) {
        // Leaves the child views unset; configureLayout calls init on its first use.
        super(context, attrs);
    }

    public SHMScrollView(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each DOWN or MOVE pushes MSG_CLOSE_REFRESH another 500 ms ahead and any other action
        // cancels it, so an active header or footer is closed only after a touch has rested 500 ms
        // without moving. getAction is compared unmasked, so extra-finger down and up events take
        // the cancel branch.
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_DOWN){
            scrollHandler.removeMessages(ScrollHandler.MSG_CLOSE_REFRESH);
            scrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_CLOSE_REFRESH, 500);
        }else{
            scrollHandler.removeMessages(ScrollHandler.MSG_CLOSE_REFRESH);
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void onFocusChanged(boolean gainFocus,
            int direction,
            @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added again after a detach removed it; removing first keeps it from being added twice.
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow adds it back later unless release has set it to null.
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void updateItem(Object data, int position) {
        // The Object entry points cast to the React Native types and delegate to the typed
        // overloads below; a wrong argument type throws ClassCastException.
        this.updateItem((ReadableMap) data, position);
    }

    @Override
    public void replaceItemsAt(Object data, int position) {
        this.replaceItemsAt((ReadableArray) data, position);
    }


    @Override
    public void insertItemsAt(Object data, int position) {
        this.insertItemsAt((ReadableArray) data, position);
    }


    @Override
    public void insertItem(Object data, int position) {
        this.insertItem((ReadableMap) data, position);
    }


    @Override
    public void appendData(Object data) {
        // Routed to appendDataArray, which also ends any refresh or load-more in progress before
        // appending.
        this.appendDataArray((ReadableArray) data);
    }



    @Override
    public void setData(Object data) {
        this.setData((ReadableArray) data);
    }

    @Override
    @Deprecated
    public void setDataList(Object data, boolean complete) {
        // The flag handed on to the list view is read from the array's second element inside
        // setData(ReadableArray, boolean).
        this.setData((ReadableArray) data, complete);
    }


    @Override
    public void reset() {
    }

    @Override
    public void removeItem(int position) {
        // Does nothing before init has created the list.
        if (listView == null) {
            return;
        }
        listView.removeItem(position);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // After the normal request, a posted runnable measures this view at its current width and
        // height with EXACTLY specs and lays it out at its current bounds, so children get a full
        // pass on the next loop turn even when no parent layout follows; each call posts its own
        // runnable.
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                SHMScrollView.this.measure(View.MeasureSpec.makeMeasureSpec(SHMScrollView.this.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(SHMScrollView.this.getHeight(), View.MeasureSpec.EXACTLY));
                SHMScrollView.this.layout(SHMScrollView.this.getLeft(), SHMScrollView.this.getTop(),
                        SHMScrollView.this.getRight(), SHMScrollView.this.getBottom());
                // onLayout is invoked once more directly, with changed false, after layout() has
                // run.
                onLayout(false, SHMScrollView.this.getLeft(), SHMScrollView.this.getTop(),
                        SHMScrollView.this.getRight(), SHMScrollView.this.getBottom());
            }
        });
    }
    /**
     * 在recycleListView 点击item触发回调
     */
    private void initListListeners() {
        //item点击
        listView.setOnItemClickItemactionListener(new IListItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Plain taps go out as onReceiveClick; taps carrying a tag go out as
                // onReceiveItemPress with the tag in the event field.
                sendClickEvent(index);
            }

            @Override
            public void onItemClickWithTag(int index, String tag) {
                sendItemPressEvent(index, tag);
            }
        }); listView.setCallBack(new SHMRecycleListView.ListCallBack() {
            @Override
            public void onScrollEnd(float edge) {
                // Scroll start and end edges reported by the list go out as drag-begin and
                // scroll-end events, converted from px to dp.
                sendScrollEndEvent(edge);
            }

            @Override
            public void onScrollStart(float edge) {
                sendScrollBeginDragEvent(edge);
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // On settling to idle with no refresh or load-more active, the visibility report
                // runs without its throttle, the visible range is refreshed, a staggered grid
                // picks a video, and JavaScript gets the first visible index. When a fling starts
                // settling in a staggered grid, playback stops instead.
                super.onScrollStateChanged(recyclerView, newState);
                //状态停止
                if (refreshLayout.getState() == RefreshState.None && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportViewableItems(true);
                    updateVisibleRange();
                    if (listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        //在完整可见的item中挑选一个播放视频
                        videoCandidates = new ArrayList<>();
                        // The positions from firstVisiblePosition to lastVisiblePosition are looked
                        // up as adapter positions in the layout manager.
                        for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
                            // findViewByPosition gives null for positions with no attached view,
                            // and those are skipped.
                            View item
                                    = listView.getLayoutManager().findViewByPosition(j);
                            if (item == null) {
                                continue;
                            }
                            // With the first visible position at 0 every pass continues, so no
                            // candidate is collected and index falls to the midpoint; a range of 0
                            // to 5 gives 2, which is still sent for playback.
                            if (firstVisiblePosition == 0) {
                                continue;
                            }
                            DisplayMetrics dm = new DisplayMetrics();
                            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay()
                                    .getMetrics(dm);
                            int windowH = dm.heightPixels;
                            // An item qualifies when its top lies below headerHeight converted
                            // from dp to px and its bottom stays above the display height; getTop
                            // is in the list's coordinates while heightPixels covers the whole
                            // display.
                            if (item.getTop() > DensityUtil.dp2px(getContext(), (float) headerHeight) && (item.getTop()
                                    + item.getMeasuredHeight()) < windowH) {
                                // With a header view in the list, view position j maps to data
                                // position j - 1 and the header at 0 is skipped; without one, j is
                                // used as it is.
                                if (listView.getHeaderView() != null) {
                                    if (j != 0) {
                                        videoCandidates.add(j-1);
                                    }
                                } else {
                                    videoCandidates.add(j);
                                }
                            }
                        }
                        int count = videoCandidates.size();
                        Random rand = new Random();
                        // Midpoint fallback for when no item qualified: first 4 and last 10 give 4
                        // + 3 = 7. Otherwise a random candidate wins, and only a result above 0 is
                        // sent as MSG_PLAY_VIDEO, so data position 0 is never played from here.
                        int index = firstVisiblePosition + ((lastVisiblePosition - firstVisiblePosition) / 2);
                        if (count > 0) {
                            index = videoCandidates.get(rand.nextInt(count));
                        }
                        if (index > 0) {
                            Message msg = scrollHandler.obtainMessage();
                            msg.what = ScrollHandler.MSG_PLAY_VIDEO;
                            msg.arg1 = index;
                            scrollHandler.sendMessage(msg);
                        }
                    }
                    dispatchFirstVisiblePosition(recyclerView);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        // Stops the shared player as soon as a fling starts; a new pick happens
                        // only when the list goes idle.
                        VideoPlayerManager.getInstance(getContext()).stop();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only callbacks while dragging or settling update and report the offset;
                // callbacks that arrive while idle reach just the throttled visibility report
                // below.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    //recycler view 的滚动高度
                    scrollY = recyclerView.computeVerticalScrollOffset();
                    // An upward move that lowered the offset sends a drag-begin with the current
                    // offset, on every such frame.
                    if (dy < 0 && scrollY < lastScrollY) {
                        sendScrollBeginDragEvent(scrollY);
                    }
                    //更新滑动数据
                    updateVisibleRange();
                    // Once position 0 has scrolled out of view and a header view exists, its
                    // measured height is added: offset 900 px with a 300 px header reports 1200 px
                    // before conversion to dp.
                    if (firstVisiblePosition > 0 && listView.getHeaderView() != null) {
                        //固定在顶部区域
                        sendScrollEvent(scrollY + listView.getHeaderView().getMeasuredHeight());
                    } else {
                        sendScrollEvent(scrollY);
                    }
                    lastScrollY = scrollY;
                }
                // Runs on every scroll callback; reportViewableItems throttles these non-forced
                // calls itself.
                reportViewableItems(false);
            }
        });
        //数据变化时标记，用于触发加载更多
        listView.setAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Every kind of adapter change sets this flag; sendScrollEvent clears it together
                // with contentHeightChanged when it sends load-more.
                dataChanged = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                dataChanged = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                dataChanged = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                dataChanged = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                dataChanged = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                dataChanged = true;
            }
        });
    }

    /**
     * 设置头部与底部的刷新样式
     * 同时在头部下来刷新进行分发刷新/加载更多进行reactNative层的处理
     */
    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(layout -> {
            // Tells JavaScript, then schedules the header to finish after 5000 ms; new data calls
            // finishRefreshAndLoadMore(0) and ends it sooner.
            sendRefreshEvent();
            layout.finishRefresh(5000);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Same pattern for the footer: a load-more that brings no data still ends after 5000
            // ms.
            sendLoadMoreEvent();
            layout.finishLoadMore(5000);
        });
    }

    /**
     * 添加底部加载更多事件
     */
    private void sendLoadMoreEvent() {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveLoadMore", null);

    }

    /**
     * 发送顶部下拉刷新事件
     */
    private void sendRefreshEvent() {
        ((ReactContext) this.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "onReceiveRefresh", null);
    }

    private void resetViewableState() {
        // A fresh map replaces the one handed to the previous event instead of being cleared,
        // while visibleItems is reused and emptied.
        changedItems = Arguments.createMap();
        visibleItems.clear();
    }

    private void syncAppBar() {
        // Non-forced sync used by setCollapsed, updateAppBar and resetScroll; the retries it
        // queues run forced.
        syncAppBarState(false);
    }

    private void closeHeaderOrFooterIfActive() {
        // Closes when either the layout or the header and footer listener still reports a state
        // other than None.
        if (refreshLayout != null && (refreshLayout.getState() != RefreshState.None || refreshState != RefreshState.None)) {
            refreshLayout.closeHeaderOrFooter();
        }
    }

    private void initListeners() {

        // List and refresh listeners go first, then the global layout listener, which
        // onAttachedToWindow later removes and adds back so only one copy stays registered.
        initListListeners();
        initRefreshListeners();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout
                .OnOffsetChangedListener) (layout, verticalOffset) -> {
            // verticalOffset is 0 when fully expanded and grows negative as the bar collapses;
            // reaching the total scroll range counts as COLLAPSED, anything between is IDLE.
            if (verticalOffset == 0) {
                appBarState = AppBarState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
                appBarState = AppBarState.COLLAPSED;
            } else {
                appBarState = AppBarState.IDLE;
            }
            //拖动中头部展开时回调滚动位置0
            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                // While the user drags, an offset rising toward 0, such as -120 to -80, means the
                // bar is expanding, and position 0 is reported. lastVerticalOffset changes only
                // during drags, so the comparison can use an offset from before a fling.
                if (verticalOffset > lastVerticalOffset) {
                    sendScrollEvent(0);
                }
                lastVerticalOffset = verticalOffset;
            }
        });
        // One listener serves header and footer alike, so refreshState holds whichever of them
        // changed last.
        IStateChangedListener listener = (layout, oldState, newState) -> refreshState = newState;
        if (refreshHeader != null) {
            refreshHeader.setStateChangedListener(listener);
        }
        if (refreshFooter != null) {
            refreshFooter.setStateChangedListener(listener);
        }
    }

    /**
     * 执行主动回调
     */
    private void sendScrollEvent(int offset) {
        //主动回调
        WritableMap params = Arguments.createMap();
        WritableMap payload = Arguments.createMap();
        // y is sent in dp, converted from the pixel offset.
        payload.putInt("y", DensityUtil.px2dp(getContext(), offset));
        params.putMap("contentOffset", payload);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveScroll", params);
        // computeVerticalScrollRange is the content height in px; contentHeightChanged, once set,
        // stays set until a load-more is sent.
        int listViewHeight = listView.computeVerticalScrollRange();
        contentHeightChanged = (contentHeightChanged||(lastContentHeight!=listViewHeight));
        lastContentHeight = listViewHeight;
        // Load-more fires only when both flags are set: the data changed through the adapter
        // observer, and the content height differs from the last one seen here. It also needs the
        // remaining distance below loadMoreThreshold, or total content below minContentHeight.
        // Example with a 2000 px screen: threshold 20000, content 50000, offset 31000 gives
        // 19000 < 20000, so it fires. Clearing both flags means one data change sends at most one
        // load-more.
        if (((listViewHeight - offset) < loadMoreThreshold || (listViewHeight <minContentHeight)) && (contentHeightChanged&&dataChanged)) {
            sendLoadMoreEvent();
            contentHeightChanged = false;
            dataChanged = false;
        }
    }

    /**
     * 重置应用、列表、刷新组件的状态
     *
     * @param top 是否重置到顶部
     */
    private void resetScroll(boolean top) {
        // Runs from ScrollHandler messages and does nothing before init has found the app bar.
        if (appBarLayout == null) {
            return;
        }
        if (top) {
            // Reset to top syncs the app bar, scrolls the list back, reports drag-begin and scroll
            // at 0, then scrolls the nearest SHMAnimatedView ancestor to 0,0; the walk goes up
            // while the parent is a ViewGroup and stops at the first match.
            syncAppBar();
            listView.resetScrollPosition();
            sendScrollBeginDragEvent(0);
            sendScrollEvent(0);
            for (ViewGroup parent = this; parent.getParent() instanceof ViewGroup; parent = (ViewGroup) parent.getParent()) {
                if (parent.getParent() instanceof SHMAnimatedView) {
                    ((SHMAnimatedView) parent.getParent()).scrollTo(0, 0);
                    break;
                }
            }
        } else {
            // Plain reset leaves app bar and ancestors alone; with a LinearLayoutManager, which
            // GridLayoutManager extends, it reports offset 40 px through sendScrollEvent, which
            // also runs the load-more check.
            listView.resetScrollPosition();
            sendScrollBeginDragEvent(0);
            if (listView.getLayoutManager() instanceof LinearLayoutManager) {
                sendScrollEvent(40);
            }
        }

    }

    /**
     * 进入view可见的位置统计
     */
    private void updateVisibleRange() {

        // When the list shows no item, the layout managers return RecyclerView.NO_POSITION (-1),
        // and that value lands in both fields.
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) listView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            lastVisiblePosition =
                    ((LinearLayoutManager) listView.getLayoutManager())
                            .findLastVisibleItemPosition();
        } else if (listView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition =
                    ((GridLayoutManager) listView.getLayoutManager())
                            .findFirstVisibleItemPosition();
            lastVisiblePosition =
                    ((GridLayoutManager) listView.getLayoutManager())
                            .findLastVisibleItemPosition();
        } else if (listView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one position per span; the range takes the smaller of the
            // first and last span's starts and the larger of their ends, so two spans with starts
            // [5, 4] and ends [12, 13] give 4 to 13.
            StaggeredGridLayoutManager manager =
                    (StaggeredGridLayoutManager) listView.getLayoutManager();
            int[] firstPositions = manager.findFirstVisibleItemPositions(null);
            int[] lastPositions = manager.findLastVisibleItemPositions(null);
            firstVisiblePosition = Math.min(firstPositions[0], firstPositions[firstPositions.length - 1]);
            lastVisiblePosition = Math.max(lastPositions[0], lastPositions[lastPositions.length - 1]);
        }

    }

    /**
     * Sends the smallest first-visible position as onScrollEndWithIndexEvent after scrolling
     * stops; for a staggered grid every span is checked, so starts [7, 6, 8] give 6, and any other
     * layout manager sends 0.
     */
    private void dispatchFirstVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = manager.getSpanCount();
            int[] firstPositions = new int[spanCount];
            manager.findFirstVisibleItemPositions(firstPositions);
            position = firstPositions[0];
            for (int i = 1; i < spanCount; i++) {
                position = position > firstPositions[i] ? firstPositions[i] : position;
            }
        }
        sendScrollEndIndexEvent(position);
    }

    /**
     * 关闭刷新头部、底部视图后延迟发送消息
     */
    private void closeRefreshAndSend(int what) {
        // The header or footer starts closing first and the message follows 300 ms later, so the
        // queued reset runs after the close has begun.
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            coordinatorLayout.postInvalidate();
            refreshLayout.postInvalidate();
        }
        scrollHandler.sendEmptyMessageDelayed(what, 300);
    }

    /**
     * Public entry for a non-forced app bar sync, also used by scrollToPosition when needSetTab is
     * true.
     */
    public void updateAppBar() {
        syncAppBar();
    }

    public void setFullListLoaded(boolean fullListLoaded) {
        // true switches load-more off and, when the list holds data, ends refresh and load-more at
        // once and sets the list's all-loaded footer text. false sets the refresh footer tip to
        // loadingText, or to the built-in text when that is null or empty, switches load-more back
        // on and clears the list footer text.
        if (fullListLoaded) {
            //RN层认为全部加载完毕 底部视图消失
            setLoadMoreEnabled(false);
            if (listView != null) {
                listView.setFullListLoaded(fullListLoaded);
                if (listView.getDataCount() > 0) {
                    finishRefreshAndLoadMore(0);
                    listView.setFooterText("已加载全部");
                }
            }
        } else {
            if (refreshFooter != null) {
                if (TextUtils.isEmpty(loadingText)) {
                    refreshFooter.setTipText("喵~正在寻找更多优惠券");
                } else {
                    refreshFooter.setTipText(loadingText);
                }
            }
            setLoadMoreEnabled(true);
            if (listView != null) {
                listView.setFooterText("");
            }
        }
    }

    public void setEmptyText(String data) {
        if (listView != null) {
            listView.setEmptyText(data);
        }
    }


    /**
     * 添加对应item的事件点击
     */
    private void sendItemPressEvent(int index, String event) {
        WritableMap params = Arguments.createMap();
        params.putInt("index", index);
        params.putString("event", event);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveItemPress", params);
    }

    private void sendClickEvent(int index) {
        WritableMap params = Arguments.createMap();
        params.putInt("index", index);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveClick", params);
    }

    public void handleRefreshStatus(int status) {
        // Only status 2 and 3 end refresh and load-more at once; any other value is ignored.
        if (status == 2 || status == 3) {
            finishRefreshAndLoadMore(0);
        }
    }

    /**
     * Edge is in px and goes out as y in dp under contentOffset, the same shape as
     * onReceiveScroll.
     */
    private void sendScrollBeginDragEvent(float edge) {
        //主动回调
        WritableMap params = Arguments.createMap();
        WritableMap payload = Arguments.createMap();
        payload.putInt("y", DensityUtil.px2dp(getContext(), edge));
        params.putMap("contentOffset", payload);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveScrollBeginDragEvent", params);
    }


    private void sendScrollEndEvent(float edge) {
        //主动回调
        WritableMap params = Arguments.createMap();
        WritableMap payload = Arguments.createMap();
        payload.putInt("y", DensityUtil.px2dp(getContext(), edge));
        params.putMap("contentOffset", payload);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveScrollEndEvent", params);
    }


    private void reportViewableItems(boolean force) {
        // Non-forced calls are dropped while a send is in progress or within 300 ms of the last
        // report: after one at 1000 ms, a call at 1250 ms returns and one at 1300 ms goes ahead.
        // The idle handler passes force to skip both checks.
        if (!force) {
            if (this.reporting) {
                return;
            }
            if ((System.currentTimeMillis() - lastReportTime) < 300) {
                return;
            }
        }

        // Throws are caught and printed; if one comes before sendViewableChangeEvent clears
        // reporting, the flag stays true and only forced calls report until one completes.
        resetViewableState();
        try {
            updateVisibleRange();

            // The diff against the last report works like this. Last [3,4,5] and now 4..7 gives
            // changed {6:true, 7:true, 3:false} and viewableItems [4,5,6,7].
            for (int i1 = firstVisiblePosition; i1 <= lastVisiblePosition; i1++) {

                // With no earlier report, every visible position counts as newly shown.
                if (lastVisibleItems == null || lastVisibleItems.size() == 0) {
                    changedItems.putBoolean(String.valueOf(i1), true);
                } else if (!lastVisibleItems.contains(i1)) {
                    changedItems.putBoolean(String.valueOf(i1), true);
                }

                visibleItems.add(i1);
            }

            for (Integer i2 : lastVisibleItems) {
                if (!visibleItems.contains(i2)) {
                    changedItems.putBoolean(String.valueOf(i2), false);
                }
            }

            // Nothing is sent and lastReportTime stays put when the range is unchanged, so the
            // throttle keeps counting from the last real report.
            if (changedItems.keySetIterator().hasNextKey()) {
                reporting = true;
                sendViewableChangeEvent(visibleItems, changedItems);
                lastVisibleItems.clear();
                lastVisibleItems.addAll(visibleItems);
                lastReportTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendViewableChangeEvent(ArrayList viewableItems, WritableMap changed) {
        WritableMap params = Arguments.createMap();
        // viewableItems holds the full current range, while changed holds only the differences,
        // keyed by position as a string.
        params.putArray("viewableItems", Arguments.makeNativeArray(viewableItems));
        params.putMap("changed", changed);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onReceiveViewableChange", params);
        // Cleared after the event is handed over, on the same thread that set it.
        reporting = false;
    }



    public void setHeaderHeight(double height) {
        // height is in dp, and 0 also drops the coordinator layout's minimum height. The
        // collapsing toolbar's layout params get the px height in place, then updateMinimumHeight
        // applies header minus collapsible height.
        this.headerHeight = height;
        if (this.headerHeight == 0) {
            this.coordinatorLayout.setMinimumHeight(0);
        }
        ViewGroup.LayoutParams params = this.collapsingToolbarLayout.getLayoutParams();
        params.height = DensityUtil.dp2px(this.getContext(), (float) height);
        this.updateMinimumHeight();
    }



    private void sendScrollEndIndexEvent(int index) {
        WritableMap params = Arguments.createMap();
        params.putInt("index", index);
        ((ReactContext) this.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "onScrollEndWithIndexEvent", params);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnableLoadMore(enabled);
        }
    }

    /**
     * Drives the app bar toward the collapsed field. reachedTarget holds only for COLLAPSED with
     * collapsed set or EXPANDED with it clear, so IDLE never counts as reached. The bar moves only
     * while the list is neither dragging nor settling and, without force, only when it rests at
     * one end or collapsed changed since the last move.
     */
    private synchronized void syncAppBarState(boolean force) {
        //当前状态是否已与目标折叠状态一致
        boolean reachedTarget = (this.appBarState == SHMScrollView.AppBarState.COLLAPSED && this.collapsed)
                || (this.appBarState == SHMScrollView.AppBarState.EXPANDED && !this.collapsed);
        boolean scrolling = this.listView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING
                || this.listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;

        if (!reachedTarget && !scrolling
                && (force || this.appBarState != SHMScrollView.AppBarState.IDLE || this.collapsed != this.lastCollapsed)) {
            this.lastCollapsed = this.collapsed;
            this.appBarLayout.setExpanded(!this.collapsed);
        }

        // With collapsed set while the bar stays EXPANDED, each call adds one, and the third in a
        // row collapses it again and asks the parent to lay out; a call in any other state resets
        // the count.
        if (this.collapsed && this.appBarState == SHMScrollView.AppBarState.EXPANDED) {
            //多次未能折叠时强制折叠
            if (++expandRetryCount >= 3) {
                appBarLayout.setExpanded(false);
                appBarLayout.getParent().requestLayout();
                expandRetryCount = 0;
            }
        } else {
            expandRetryCount = 0;
        }
        // Until the target is reached with the list at rest, a forced re-check is queued 500 ms
        // out; the pending one is removed first, so at most one waits.
        if (!reachedTarget || scrolling) {
            scrollHandler.removeMessages(ScrollHandler.MSG_SYNC_APP_BAR);
            scrollHandler.sendEmptyMessageDelayed(ScrollHandler.MSG_SYNC_APP_BAR, 500);
        }

    }


    private void init(Context context) {
        // The inflated layout must hold views with ids refresh, coll, coor_layout, rcv and appbar
        // of the field types. Header and footer are installed before initListeners attaches their
        // state listener, and scrollHandler comes last, which works because the listeners read it
        // only when they fire.
        inflate(context, R.layout.rnlist_refresh_layout, this);
        this.refreshLayout = findViewById(R.id.refresh);
        this.collapsingToolbarLayout = this.findViewById(R.id.coll);
        this.coordinatorLayout = this.findViewById(R.id.coor_layout);
        this.listView = this.findViewById(R.id.rcv);
        this.appBarLayout = this.findViewById(R.id.appbar);
        // A pull to 0.6 of the header height triggers refresh; auto load-more lets the footer
        // start loading once the end is reached.
        refreshLayout.setHeaderTriggerRate(0.6f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshHeader = new SHMRecycleRefreshHeader(context);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshFooter = new SHMRecycleRefreshFooter(context);
        refreshLayout.setRefreshFooter(refreshFooter);
        this.initListeners();
        this.scrollHandler = new SHMScrollView.ScrollHandler(new WeakReference<>(this));

    }


    /**
     * 滚动到指定位置，位置无效时重置到顶部
     */
    public void scrollToPosition(@javax.annotation.Nullable ReadableArray array) {
        if (this.listView == null) return;
        // Reads the first map of the array: position must be present and at least 0, offset is
        // optional and converted from dp to px, and needSetTab true also syncs the app bar.
        if (array != null && !array.isNull(0) && array.getMap(0).hasKey("position")
                && array.getMap(0).getInt("position") >= 0) {
            this.listView.scrollToPositionWithOffset(array.getMap(0).getInt("position"),
                    array.getMap(0).hasKey("offset")
                            ? DensityUtil.dp2pxFloat(getContext(), array.getMap(0).getDouble("offset")) : 0.0);
            // Reports a drag-begin with the offset read right after the scroll call.
            sendScrollBeginDragEvent(listView.computeVerticalScrollOffset());
            if (array.getMap(0).hasKey("needSetTab") && array.getMap(0).getBoolean("needSetTab"))
                updateAppBar();
        } else {
            // A missing or negative position resets to the top.
            closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL_TOP);
        }
    }
    public void setRefreshEnabled(boolean enabled) {
    this.refreshLayout.setEnableRefresh(enabled);
}


    public void replaceItemsAt(ReadableArray data, int position) {
        if (this.listView != null) {
            // Gson parses the array's string form into maps; with Object as the value type, JSON
            // numbers come back as Double and nested objects as Gson's own map type.
            Gson gson = new Gson();
            java.lang.reflect.Type userListType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(data.toString(), userListType);
            this.listView.replaceItemsAt(list, position);
        }

    }

    public void updateItem(ReadableMap data, int position) {
        if (this.listView != null) {
            // toHashMap converts the React Native map in one step, without Gson.
            this.listView.updateItem(data.toHashMap(), position);
        }
    }

    public void setClearOnDetach(boolean clear) {
        if (this.listView != null) {
            this.listView.setClearOnDetach(clear);
        }
    }


    /**
     * 添加数据到指定的位置
     */
    public void insertItemsAt(ReadableArray data, int position) {
        if (this.listView != null) {
            Gson gson = new Gson();
            java.lang.reflect.Type userListType = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(data.toString(), userListType);
            this.listView.insertItemsAt(list, position);
        }
    }

    @Deprecated
    public void applyChange(ReadableArray data) {
        //根据changeType来决定采用什么刷新方式
        ReadableMap change = data.getMap(0);
        // changeType 1 replaces the whole list, 2 updates at the positions in indexList, 3
        // appends; other values do nothing, and every path reads valueList from the first map.
        int changeType = change.getInt("changeType");
        Gson gson = new Gson();
        java.lang.reflect.Type userListType = new TypeToken<List<HashMap<String, Object>>>() {
        }.getType();
        ArrayList<HashMap<String, Object>> list = gson.fromJson(change.getArray("valueList").toString(), userListType);
        switch (changeType) {
        case 1:
            this.replaceDataList(list);
            break;
        case 2:
            this.updateChangedItems(list, change.getArray("indexList"));
            break;
        case 3:
            this.addDataList(list);
            break;
        }
    }

    public void updateItemData(HashMap<String, Object> data, int position) {
        if (this.listView != null) {
            this.listView.updateItem(data, position);
        }

    }

    public void release() {
        // Only the two reset messages are removed. The list is marked to clear on detach before
        // its detach handler and release run, and the global layout listener is removed and set to
        // null so onAttachedToWindow no longer adds it back.
        this.scrollHandler.removeMessages(ScrollHandler.MSG_RESET_SCROLL_TOP);
        this.scrollHandler.removeMessages(ScrollHandler.MSG_RESET_SCROLL);
        this.listView.setClearOnDetach(true);
        this.listView.onDetachedFromWindow();
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        listView.release();
    }

    @Override
    public void configureLayout(int type, boolean flag) {
        // Views built from attributes get their children here on the first call; every call then
        // passes the layout type and flag to the list.
        if (this.listView == null) {
            this.init(this.getContext());
        }
        this.listView.configureLayout(type, flag);
    }

    /**
     * Static with a weak reference, so queued delayed messages do not keep the view alive, and a
     * message arriving after the view is gone is dropped. The no-argument Handler constructor
     * binds it to the looper of the thread that runs init.
     */
    public static class ScrollHandler extends Handler {
        public static final int MSG_RESET_SCROLL_TOP = 1;
        public static final int MSG_RESET_SCROLL = 2;
        public static final int MSG_PLAY_VIDEO = 3;
        public static final int MSG_SYNC_APP_BAR = 4;
        public static final int MSG_CLOSE_REFRESH = 5;
        public WeakReference<SHMScrollView> viewRef;

        public ScrollHandler(WeakReference<SHMScrollView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.viewRef == null || this.viewRef.get() == null) {
                return;
            }
            // Each message maps to one view call; MSG_SYNC_APP_BAR runs the forced sync, and
            // MSG_PLAY_VIDEO carries the data position in arg1.
            switch (message.what) {
                case SHMScrollView.ScrollHandler.MSG_RESET_SCROLL_TOP:
                    viewRef.get().resetScroll(true);
                    break;
                case SHMScrollView.ScrollHandler.MSG_RESET_SCROLL:
                    viewRef.get().resetScroll(false);
                    break;
                case SHMScrollView.ScrollHandler.MSG_PLAY_VIDEO:
                    this.viewRef.get().playVideoAt(message.arg1);
                    break;
                case SHMScrollView.ScrollHandler.MSG_SYNC_APP_BAR:
                    viewRef.get().forceSyncAppBar();
                    break;
                case SHMScrollView.ScrollHandler.MSG_CLOSE_REFRESH:
                    viewRef.get().closeHeaderOrFooterIfActive();
                    break;
            }
        }


    }

    public enum AppBarState {
        /**
         * Enum listing for the CollapsingToolbarLayout
         */
        EXPANDED,
        COLLAPSED,
        /**
         * Set when the offset lies strictly between fully expanded and fully collapsed.
         */
        IDLE

    }

    public void playVideoAt(int position) {
        // Returns without change when position has no item, so items marked earlier keep their
        // showVideo flag.
        HashMap<String, Object> data = this.listView.getItem(position);
        if (data == null) return;

        //当前容器存在视频类型时
        for (int i = 0; i < playingVideoPositions.size(); i++) {
            // Every position marked earlier gets showVideo false and an update, then the list is
            // reset to hold only the new one; picking the same position again clears and then sets
            // its flag, sending two updates.
            if (this.listView.getItem(playingVideoPositions.get(i)) != null) {
                this.listView.getItem(playingVideoPositions.get(i)).put("showVideo", false);
                updateItemData(this.listView.getItem(playingVideoPositions.get(i)), playingVideoPositions.get(i));
            }
        }
        playingVideoPositions.clear();
        data.put("showVideo", true);
        updateItemData(data, position);
        playingVideoPositions.add(position);
    }

    public void setCollapsed(boolean collapsed) {
        // Stored before the sync, since syncAppBarState compares the bar's state against this
        // field.
        this.collapsed = collapsed;
        syncAppBar();
    }


    public void appendDataArray(ReadableArray data) {
        // Ends any refresh or load-more first, unless the user is dragging.
        this.finishRefreshAndLoadMore(0);

        if (this.listView != null) {
            Gson gson = new Gson();
            java.lang.reflect.Type userListType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(data.toString(), userListType);
            // When an empty list gets its first items under a LinearLayoutManager,
            // GridLayoutManager included, the header or footer is closed and a plain scroll reset
            // follows 300 ms later.
            if (this.listView.getLayoutManager() instanceof LinearLayoutManager) {
                if(this.listView.getDataCount()==0 && list!=null&&list.size()>0){
                    this.closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL);
                }
            }
            if (list != null) this.listView.appendData(list);
        }

    }

    public void setData(ReadableArray data) {
        // Same steps as appendDataArray, but the list's content is replaced instead of extended.
        this.finishRefreshAndLoadMore(0);
        if (this.listView != null) {
            Gson gson = new Gson();
            java.lang.reflect.Type userListType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
            ArrayList<HashMap<String, Object>> list = gson.fromJson(data.toString(), userListType);
            if (this.listView.getLayoutManager() instanceof LinearLayoutManager) {
                if(this.listView.getDataCount()==0 && list!=null&&list.size()>0){
                    this.closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL);
                }
            }
            if (list != null) this.listView.setData(list);
        }
    }

    @Deprecated
    public void setData(ReadableArray data, boolean complete) {
        this.finishRefreshAndLoadMore(0);
        // Expects a two-element array: the item list at index 0 and the boolean at index 1.
        if (this.listView.getLayoutManager() instanceof LinearLayoutManager && this.listView.getDataCount() == 0
                && data != null && data.getArray(0).size() > 0) {
            this.closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL);
        }
        Gson gson = new Gson();
        java.lang.reflect.Type userListType = new TypeToken<List<HashMap<String, Object>>>() {
        }.getType();
        List list = gson.fromJson(data.getArray(0).toString(), userListType);
        if (data != null) this.listView.setDataList((ArrayList) list, data.getBoolean(1));
    }


    private void finishRefreshAndLoadMore(int delay) {
        // Skipped while the user drags, so the header or footer stays until a later call or the
        // 5000 ms finish set by the refresh and load-more listeners.
        if (this.listView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            this.refreshLayout.finishRefresh(delay);
            this.refreshLayout.finishLoadMore(delay);
        }
    }

    @Deprecated
    public void addDataList(ArrayList<HashMap<String, Object>> listdata) {
        // addDataList and replaceDataList differ only in the flag passed to setDataList, false
        // here and true in replaceDataList.
        this.finishRefreshAndLoadMore(0);
        if (this.listView.getLayoutManager() instanceof LinearLayoutManager) {
            if(this.listView.getDataCount()==0 && listdata!=null&&listdata.size()>0){
                this.closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL);
            }
        }
        if (listdata != null) this.listView.setDataList(listdata, false);
    }

    @Deprecated
    public void replaceDataList(ArrayList<HashMap<String, Object>> listdata) {
        this.finishRefreshAndLoadMore(0);
        if (this.listView.getLayoutManager() instanceof LinearLayoutManager) {
            if(this.listView.getDataCount()==0 && listdata!=null&&listdata.size()>0){
                this.closeRefreshAndSend(ScrollHandler.MSG_RESET_SCROLL);
            }
        }
        if (listdata != null) this.listView.setDataList(listdata, true);
    }

    /**
     * 对应item发生数据更新
     */
    public void refreshItem(HashMap<String, Object> data, int position) {
        if (this.listView != null) {
            // Goes to the adapter directly instead of through listView.updateItem.
            this.listView.getAdapter().setItem(data, position);
        }
    }

    //只刷新对应的数据块
    @Deprecated
    private void updateChangedItems(List<HashMap<String, Object>> dataMap, ReadableArray changeIndex) {
        if (this.listView != null) {
            // Hands the maps and the indexList positions to the adapter's insertItemsAt.
            this.listView.getAdapter().insertItemsAt(dataMap, changeIndex);
        }
    }

    public void insertItem(ReadableMap data, int position) {
        if (this.listView != null) {
            this.listView.insertItem(data.toHashMap(), position);
        }
    }

    public void setCollapsibleHeight(double height) {
        // Stored in dp; both this and headerHeight must be above 0 before a minimum height
        // applies.
        this.collapsibleHeight = height;
        this.updateMinimumHeight();
    }

    public void updateMinimumHeight() {
        // The collapsing toolbar keeps header minus collapsible height: a 200 dp header with 150
        // dp collapsible keeps 50 dp. Nothing is set until both values are above 0, so the two
        // props may arrive in either order.
        if (this.headerHeight <= 0.0D) {
            return;
        }
        if (this.collapsibleHeight <= 0.0D) {
            return;
        }
        this.collapsingToolbarLayout.setMinimumHeight(DensityUtil.dp2px(this.getContext(), (float) (this.headerHeight - this.collapsibleHeight)));
    }

    public void setEndReachedThreshold(float threshold) {
        this.endReachedThreshold = threshold;
    }

    @Override
    public void notifyRangeChanged(int start, int end) {
        if (this.listView != null) {
            this.listView.notifyRangeChanged(start, end);
        }
    }

    public void setLoadingText(String text) {
        this.loadingText = text;
    }

    private void forceSyncAppBar() {
        // Entry for queued MSG_SYNC_APP_BAR retries, which move the bar even while it sits in
        // IDLE.
        syncAppBarState(true);
    }

    @Override
    public void setFooterView(View view) {
        // Has no null check, so it needs init to have created the list first.
        this.listView.setFooterView(view);
    }

    @Override
    public void setHeaderView(View view) {
         this.listView.setHeaderView(view);
    }

}
