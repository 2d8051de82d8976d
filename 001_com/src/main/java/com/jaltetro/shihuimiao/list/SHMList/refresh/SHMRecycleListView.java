/*
 * A RecyclerView that passes every list operation on to its RcvAdapter and builds its layout
 * manager on demand through configureLayout: a vertical list, a two-column staggered grid or a
 * two-column grid. The layout type, the saved layout-manager state and the registered data
 * observer are kept as fields. onDetachedFromWindow saves the state and resets the layout type,
 * and onAttachedToWindow restores the state, so configureLayout must run again after a reattach.
 * When clearOnDetach is set, detaching also empties the views and drops the adapter, and the next
 * configureLayout creates a fresh one. Touch handling reports the scroll start and scroll end
 * offsets to an optional ListCallBack.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaltetro.shihuimiao.list.SHMList.utils.GridSpacingItemDeoration;
import com.jaltetro.shihuimiao.list.SHMList.utils.StaggerGridSpacingItemDecoration;
import com.jaltetro.shmlist.template.SHMYogaLayout;

import com.jaltetro.shihuimiao.list.widget.refresh.HeaderView;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SHMRecycleListView extends RecyclerView implements ListImpl<ArrayList<HashMap<String, Object>>, HashMap<String, Object>> {
    /**
     * Kept so it can be unregistered when it is replaced or when the adapter is dropped, and
     * registered again on the new adapter that configureLayout creates.
     */
    public RecyclerView.AdapterDataObserver adapterObserver;
    /**
     * Captured in onDetachedFromWindow and applied in onAttachedToWindow; only the clearOnDetach
     * path discards it.
     */
    public Parcelable savedLayoutState;
    public ListCallBack callBack;
    /**
     * Set when the parent RecyclerView takes over a gesture, so onTouchEvent sends onScrollEnd
     * exactly once, on the following ACTION_UP.
     */
    public boolean touchScrolling;

    //headerview高度变化时，刷新列表
    public OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Only a change of the header's bottom edge counts. A change during a scroll is dropped,
        // not queued, and the rebind is posted so it runs after the current layout callback.
        if(oldBottom != bottom){
            if(SHMRecycleListView.this.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                SHMRecycleListView.this.post(() -> {
                    if(SHMRecycleListView.this.getAdapter() != null){
                        SHMRecycleListView.this.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * When true, detaching tears down the views and the adapter instead of only saving the scroll
     * state.
     */
    public boolean clearOnDetach = false;
    public ItemDecoration itemDecoration;
    /**
     * 0 means no layout manager has been chosen yet. onDetachedFromWindow resets it to 0, so the
     * next configureLayout call always rebuilds the manager.
     */
    public int layoutType = 0;

    public SHMRecycleListView(@NonNull Context context) {
        this(context,null);
        initView(context);
    }

    public SHMRecycleListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
        initView(context);
    }

    public SHMRecycleListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        disableItemAnimations(context);
        setAdapter(new RcvAdapter(getContext()));
    }

    /**
     * Zero durations plus disabled change animations make setItem and notifyDataSetChanged rebind
     * rows in place with no fade or slide.
     */
    private void disableItemAnimations(Context context){
        if(getItemAnimator() != null){
            getItemAnimator().setChangeDuration(0);
            getItemAnimator().setAddDuration(0);
            getItemAnimator().setMoveDuration(0);
            getItemAnimator().setRemoveDuration(0);
            if(getItemAnimator() instanceof SimpleItemAnimator){
                ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
    }

    public interface ListCallBack{
        void onScrollEnd(float offset);
        void onScrollStart(float offset);
    }

    /**
     * With no adapter the observer is only stored, and configureLayout registers it once it
     * creates an adapter; the previous observer is unregistered before the new one is added.
     */
    public void setAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if(getAdapter() != null){
            if(adapterObserver != null){
                getAdapter().unregisterAdapterDataObserver(adapterObserver);
            }
            getAdapter().registerAdapterDataObserver(observer);
        }
        adapterObserver = observer;
    }

    public void setCallBack(ListCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setDataList(ArrayList<HashMap<String, Object>> data, boolean animate){
        // Clearing the flag lets the requestLayout triggered by the new data post a fresh manual
        // layout pass.
        layoutPending = false;
        if(getAdapter() != null){
            getAdapter().setData(data,animate);
        }
    }

    @Override
    public void setData(ArrayList<HashMap<String, Object>> items) {
        // Same reset as in setDataList, for the same reason.
        layoutPending = false;
        if(getAdapter() != null){
            getAdapter().resetItems(items);
        }
    }

    @Override
    public void configureLayout(int layoutType, boolean enable) {
        // The early return compares the type and, for type 2, whether the current manager is
        // already the staggered one that `enable` asks for.
        if(layoutType == this.layoutType && (layoutType != 2 || enable == (getLayoutManager() instanceof StaggeredGridLayoutManager))){
            return;
        }
        // Any value other than 1 or 2 matches no branch below, so the list gets a null layout
        // manager.
        this.layoutType = layoutType;
        // The adapter is null only after a clearOnDetach teardown; the stored observer is then
        // attached to the replacement.
        if(getAdapter() == null){
            setAdapter(new RcvAdapter(getContext()));
            if(adapterObserver != null) getAdapter().registerAdapterDataObserver(adapterObserver);
        }
        RecyclerView.LayoutManager layoutManager = null;
        if(layoutType == 1){
            layoutManager = new SHMSafetyLinearLayoutManager(getContext());
            if(this.itemDecoration != null) removeItemDecoration(this.itemDecoration);
        }else if(layoutType == 2 && enable){
            // GAP_HANDLING_NONE stops the manager from moving items between the two columns to
            // close gaps. Fixed size is assumed, and an 8dp spacing decoration replaces any
            // earlier one.
            layoutManager = new SHMSafetyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((SHMSafetyStaggeredGridLayoutManager)layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            setHasFixedSize(true);
            if(this.itemDecoration != null) removeItemDecoration(this.itemDecoration);
            itemDecoration = new StaggerGridSpacingItemDecoration(2,DensityUtil.dp2px(getContext(),8),true);
            addItemDecoration(itemDecoration);
            if(getAdapter() != null){
                getAdapter().setWrapHeight(true);
            }
        }else if(layoutType == 2 && !enable){
            // In grid mode, header, footer, no-data and empty rows span both columns and every
            // other row takes one. For example, a header at position 0 fills the first row and
            // items 1 and 2 share the second.
            layoutManager = new SHMSafetyGridLayoutManager(getContext(), 2);
            if(this.itemDecoration != null) removeItemDecoration(this.itemDecoration);
            itemDecoration = new GridSpacingItemDeoration(2,DensityUtil.dp2px(getContext(),8),1);
            addItemDecoration(itemDecoration);
            ((SHMSafetyGridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RcvAdapter adapter = SHMRecycleListView.this.getAdapter();
                    if(adapter == null){
                        return 1;
                    }
                    return (adapter.getItemViewType(position) == RcvAdapter.TYPE_HEADER ||
                            adapter.getItemViewType(position) == RcvAdapter.TYPE_FOOTER ||
                            adapter.getItemViewType(position) == RcvAdapter.TYPE_NO_DATA ||
                            adapter.getItemViewType(position) == RcvAdapter.TYPE_EMPTY) ? 2 : 1;
                }
            });
        }
        setLayoutManager(layoutManager);
        if(getAdapter() != null){
            // The layout type doubles as the span count: 1 for the list, 2 for either grid.
            getAdapter().setSpanCount(layoutType);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void insertItem(HashMap<String, Object> map, int position) {
        if(getAdapter() != null){
            getAdapter().insertItem(map, position);
        }
    }

    @Override
    public void insertItemsAt(ArrayList<HashMap<String, Object>> maps, int position) {
        if(getAdapter() != null){
            getAdapter().insertItems(maps, position);
        }
    }

    @Override
    public void appendData(ArrayList<HashMap<String, Object>> items) {
        if(getAdapter() != null){
            getAdapter().appendData(items);
        }
    }

    @Override
    public void removeItem(int position) {
        if(getAdapter() != null){
            getAdapter().removeItem(position);
        }
    }

    @Override
    public void replaceItemsAt(ArrayList<HashMap<String, Object>> maps, int position) {
        if(getAdapter() != null){
            getAdapter().replaceItems(maps, position);
        }
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        if(getAdapter() != null){
            getAdapter().removeRange(positionStart,itemCount);
        }
    }

    @Override
    public void updateItem(HashMap<String, Object> map, int position) {
        if(getAdapter() != null){
            getAdapter().setItem(map,position);
        }
    }

    /**
     * Any exception from the adapter, such as a position out of range, is printed and turned into
     * null.
     */
    public HashMap<String, Object> getItem(int position) {
        if(getAdapter() != null){
            try {
                return getAdapter().getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getDataCount() {
        return getAdapter() == null ? 0 :getAdapter().getDataCount();
    }

    public View getHeaderView() {
        return getAdapter() == null ? null : getAdapter().getHeaderView();
    }

    public void setFooterText(String text) {
        if(getAdapter() != null){
            getAdapter().setNoDataText(text);
        }
    }

    @Override
    public void reset() {
        if(getAdapter() != null){
            getAdapter().clearData();
        }
    }

    public void setEmptyText(String emptyText) {
        if(getAdapter() != null){
            getAdapter().setEmptyText(emptyText);
        }
    }

    /**
     * The flag reaches the adapter only in staggered mode; other modes ignore it.
     */
    public void setFullListLoaded(boolean isFullListLoaded) {
        if(getLayoutManager() instanceof StaggeredGridLayoutManager){
            if(getAdapter() != null){
                getAdapter().setFooterLoading(isFullListLoaded);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getLayoutManager() instanceof StaggeredGridLayoutManager){
            // There is one entry per column; with two columns, the smaller one says whether either
            // column starts at the first item.
            int[] first = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null);
            int min = Math.min(first[0], first[first.length - 1]);
            if (min == 0) {
                if (savedLayoutState != null) {
                    getLayoutManager().onRestoreInstanceState(savedLayoutState);
                }
            }else if(savedLayoutState != null && getDataCount() == 0){
                getLayoutManager().onRestoreInstanceState(savedLayoutState);
            }
        }
        // Whatever the manager type, existing state is applied here as well.
        if(savedLayoutState != null) getLayoutManager().onRestoreInstanceState(savedLayoutState);
    }

    public void setClearOnDetach(boolean clear) {
        clearOnDetach = clear;
    }

    @Override
    public void onDetachedFromWindow() {
        // Saved while the manager still holds its children; the clear path below throws it away
        // again.
        if (getLayoutManager() != null) savedLayoutState = getLayoutManager().onSaveInstanceState();
        if(getLayoutTransition() != null && getLayoutTransition().getTransitionListeners() != null){
            getLayoutTransition().getTransitionListeners().clear();
        }
        if(getHeaderView() != null){
            getHeaderView().removeOnLayoutChangeListener(layoutChangeListener);
            ((HeaderView) getHeaderView()).setLayoutTransition(null);
        }
        // Resetting the type makes the configureLayout call after reattaching build a new layout
        // manager.
        layoutType = 0;
        if(clearOnDetach){

            if(getAdapter() != null && getHeaderView() != null){
                ((HeaderView) getHeaderView()).removeAllViewsInLayout();
            }
            if(getAdapter() != null){
                getAdapter().clearData();
                if(adapterObserver!=null){
                    getAdapter().unregisterAdapterDataObserver(adapterObserver);
                }
            }

            // Walking from the last child keeps the remaining indices valid as views are removed;
            // SHMYogaLayout children are emptied before their own removal.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if(getChildAt(i)  instanceof SHMYogaLayout){
                    removeChildrenRecursively((SHMYogaLayout) getChildAt(i));
                }
                removeViewAt(i);
            }
            if(getLayoutManager() != null){
                getLayoutManager().removeAllViews();
            }
            savedLayoutState = null;
            // After this, every forwarding method is a no-op until an adapter is set again;
            // configureLayout creates one.
            setAdapter(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Works depth-first from the last child: a nested SHMYogaLayout is emptied, then has
     * releaseData called, then is removed; any other view is just removed.
     */
    private void removeChildrenRecursively(SHMYogaLayout yogaLayout) {
        for (int i = yogaLayout.getChildCount() - 1; i >= 0; i--) {
            if(yogaLayout.getChildAt(i) instanceof SHMYogaLayout){
                removeChildrenRecursively((SHMYogaLayout) yogaLayout.getChildAt(i));
                ((SHMYogaLayout) yogaLayout.getChildAt(i)).releaseData();
                yogaLayout.removeView(yogaLayout.getChildAt(i));
            }else{
                yogaLayout.removeView(yogaLayout.getChildAt(i));
            }
        }
    }

    /**
     * Any adapter set on this list must be an RcvAdapter, or this cast throws ClassCastException.
     */
    @Override
    public RcvAdapter getAdapter() {
        return (RcvAdapter) super.getAdapter();
    }

    /**
     * The offset is cut down to whole pixels. GridLayoutManager is a LinearLayoutManager, so grid
     * mode takes the first branch; any other manager is ignored.
     */
    public void scrollToPositionWithOffset(int position, double offset){
        if(getLayoutManager() instanceof LinearLayoutManager){
            ((LinearLayoutManager)getLayoutManager()).scrollToPositionWithOffset(position, (int) offset);
        }else if(getLayoutManager() instanceof StaggeredGridLayoutManager){
            ((StaggeredGridLayoutManager)getLayoutManager()).scrollToPositionWithOffset(position,(int)offset);
        }
    }

    public void setOnItemClickItemactionListener(IListItemClickListener itemClickListener){
        if(getAdapter() != null){
            getAdapter().setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the parent is ignored and the event is treated as not
        // intercepted.
        try {
            if(super.onInterceptTouchEvent(event)){
                touchScrolling = true;
                return true;
            }
        }catch (IllegalArgumentException e){
        }

        // Called for every event that is not intercepted, including ACTION_DOWN, with the current
        // vertical offset.
        if(callBack!=null){
            callBack.onScrollStart(computeVerticalScrollOffset());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK removes the pointer index, so a multi-touch up event with an index attached
        // is not mistaken for a plain ACTION_UP.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && touchScrolling) {
            if(callBack!=null){
                callBack.onScrollEnd(computeVerticalScrollOffset());
            }
            touchScrolling = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setHeaderView(View headerView) {
        // A null header is ignored, so the adapter keeps its current one.
        if(headerView==null) return;
        if(getAdapter() != null){
            getAdapter().setHeaderView(headerView);
        }
        // The header must be a ViewGroup, and onDetachedFromWindow also casts it to HeaderView.
        // The height listener is attached only if the header already has children.
        if(((ViewGroup)headerView).getChildCount() > 0){
            headerView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void setFooterView(View footerView) {
        if(footerView==null) return;
        if(getAdapter() != null){
            getAdapter().setFooterView(footerView);
        }
    }
    /**
     * Makes sure at most one manual layout run is posted at a time. For example, three
     * requestLayout calls in one frame post a single run.
     */
    public boolean layoutPending = false;

    @Override
    public void requestLayout() {
        super.requestLayout();
        if(layoutPending == false){
            layoutPending = true;
            post(new Runnable() {
                @Override
                @SuppressLint("WrongCall")
                public void run() {
                    layoutPending = false;
                    layout(getLeft(),getTop(),getRight(),getBottom());
                    onLayout(false,getLeft(),getTop(),getRight(),getBottom());//手动执行一次布局
                }
            });
        }
    }

    /**
     * Only the callback is released; the adapter and views stay in place.
     */
    public void release() {
        this.callBack = null;
    }

    /**
     * scrollToPosition(0) alone can leave the first item partly hidden; the offset call then lines
     * up its top with the list's top.
     */
    public void resetScrollPosition() {
        scrollToPosition(0);
        if(getLayoutManager() instanceof LinearLayoutManager){
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }else if(getLayoutManager() instanceof StaggeredGridLayoutManager){
            ((StaggeredGridLayoutManager)getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }
}
