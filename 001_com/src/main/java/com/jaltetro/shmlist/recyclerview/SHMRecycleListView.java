/*
 * A RecyclerView that shows rows of string-keyed maps through an RcvAdapter it builds for itself.
 * It passes each ListImpl data call (set, append, insert, reload, remove) to that adapter, and
 * each call is skipped when the adapter is null. setColumsNum picks the layout: a linear list for
 * one column, or a staggered or plain two-column grid with 8dp spacing. On detach the layout
 * manager's scroll state is saved in parcelable, and on attach it is restored; when clipSubviews
 * is set, detach also clears the children, the data and the adapter. Touch handling reports scroll
 * start and end offsets to an optional ListCallBack, and a change in the header's height while
 * idle posts a full refresh.
 */
package com.jaltetro.shmlist.recyclerview;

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

import com.jaltetro.shmlist.ListImpl;
import com.jaltetro.shmlist.section.SHMHeader;
import com.jaltetro.shmlist.template.IListItemClickListener;
import com.jaltetro.shmlist.template.RcvAdapter;
import com.jaltetro.shmlist.template.SHMYogaLayout;
import com.jaltetro.shmlist.utils.GridSpacingItemDeoration;
import com.jaltetro.shmlist.utils.StaggerGridSpacingItemDecoration;

import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMSafetyGridLayoutManager;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMSafetyLinearLayoutManager;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMSafetyStaggeredGridLayoutManager;
import shm.list.core.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHMRecycleListView extends RecyclerView implements ListImpl<List<HashMap<String, Object>>, HashMap<String, Object>> {
    /**
     * Changed only through removeClippedSubviews. When true, onDetachedFromWindow takes the whole
     * list apart instead of only saving scroll state.
     */
    private boolean clipSubviews = false;
    /**
     * Shared placeholder handed out by getChildAt for an index with no child, and wrapped by
     * getChildViewHolder when it is given a null child.
     */
    public View emptyView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Kept so it can be unregistered when a new observer replaces it, or when a clipped detach
     * happens.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    /**
     * Column count last applied; 0 means none yet. It is reset to 0 on detach, so calling
     * setColumsNum again with the same count still rebuilds the layout manager.
     */
    private int columnsNum = 0;
    /**
     * True while a layout runnable posted by requestLayout is waiting to run, so repeated requests
     * post only one.
     */
    private boolean layoutRequested = false;
    /**
     * Set when onInterceptTouchEvent takes a gesture; onTouchEvent reports the scroll end on
     * ACTION_UP and then clears it.
     */
    private boolean touchScrolling;
    private ListCallBack scrollCallBack;
    /**
     * Layout manager state saved on detach and restored on attach; a clipped detach sets it to
     * null so the next attach starts fresh.
     */
    public Parcelable parcelable;
    /**
     * Static, so every instance reports to the same callback when offsetChildrenVertical throws.
     */
    public static LogManagerInfoCallback logManagerInfoCallback;
    /**
     * Attached to the header by setHeader and onAttachedToWindow; onLayoutChanged only acts when
     * the header's bottom edge moves.
     */
    public View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    };

    /**
     * init also runs in each constructor this one chains to, so one-argument construction runs
     * init three times; each run sets a new RcvAdapter, and the one set last is kept.
     */
    public SHMRecycleListView(@NonNull Context context) {
        this(context, null);
        init(context);
    }

    public SHMRecycleListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public SHMRecycleListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets up the adapter but no layout manager; nothing is laid out until setColumsNum sets one.
     */
    private void init(Context context) {
        configureItemAnimator(context);
        RcvAdapter adapter = new RcvAdapter(getContext());
        this.setAdapter(adapter);
    }

    /**
     * With every duration at 0, adds, removes, moves and changes take effect at once. Turning off
     * change animations keeps notifyItemChanged from animating an item between an old and a new
     * holder.
     */
    private void configureItemAnimator(Context context) {
        if (this.getItemAnimator() != null) {
            this.getItemAnimator().setChangeDuration(0);
            this.getItemAnimator().setAddDuration(0);
            this.getItemAnimator().setMoveDuration(0);
            this.getItemAnimator().setRemoveDuration(0);
            if (this.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) this.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
    }

    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in height counts, for example a header whose bottom goes from 300 to 420.
        // The refresh is posted so notifyDataSetChanged runs after the current layout pass, and it
        // is skipped while the list is being dragged or is settling.
        if (oldBottom != bottom && this.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            post(() -> {
                refreshAdapter();
            });
        }
    }

    private void refreshAdapter() {
        if (this.getAdapter() != null) {
            this.getAdapter().notifyDataSetChanged();
        }
    }

    private void clearYogaLayout(SHMYogaLayout shmYogaLayout) {
        // Walks children from last to first, so removing child i never shifts a child still to be
        // visited. Nested SHMYogaLayouts are emptied depth-first, and releaseData is called on
        // each before it is removed.
        for (int i = shmYogaLayout.getChildCount() - 1; i >= 0; i--) {
            if (shmYogaLayout.getChildAt(i) instanceof SHMYogaLayout) {
                clearYogaLayout((SHMYogaLayout) shmYogaLayout.getChildAt(i));
                ((SHMYogaLayout) shmYogaLayout.getChildAt(i)).releaseData();
                shmYogaLayout.removeView(shmYogaLayout.getChildAt(i));
            } else {
                shmYogaLayout.removeView(shmYogaLayout.getChildAt(i));
            }
        }
    }


    @Override
    public void cleanList() {
        if (this.getAdapter() != null) {
            this.getAdapter().clearData();
        }
    }

    public void fullListLoaded(boolean isFullListLoaded) {
        // The footer refresh is only passed on for a staggered layout; a linear or plain grid list
        // ignores the call.
        if (this.getLayoutManager() instanceof StaggeredGridLayoutManager && this.getAdapter() != null) {
            this.getAdapter().refreshFooter(isFullListLoaded);
        }
    }

    @Override
    public void appendItems(List<HashMap<String, Object>> items) {
        if (this.getAdapter() != null) {
            this.getAdapter().appendData(items);
        }
    }

    @Override
    public View getChildAt(int index) {
        // Never returns null. An index with no child gets this list's one placeholder View, created
        // from its context the first time it is needed.
        View view = super.getChildAt(index);
        if (view != null) {
            return view;
        }
        if (emptyView == null) {
            emptyView = new View(getContext());
        }
        return emptyView;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder getChildViewHolder(@NonNull View child) {
        // Although the parameter is marked NonNull, a null child still gets a new throwaway holder
        // wrapping the shared placeholder view on each call.
        if (child != null) {
            return super.getChildViewHolder(child);
        } else {
            if (emptyView == null) {
                emptyView = new View(getContext());
            }
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
    }

    public int getCount() {
        if (getAdapter() == null) {
            return 0;
        }
        // Uses the adapter's data count, which offsetChildrenVertical reports apart from
        // getItemCount, the count of rows.
        return getAdapter().getDataCount();
    }

    @Override
    public RcvAdapter getAdapter(){
        // The cast means an adapter of any other type set from outside would throw here. After
        // setAdapter(null) this returns null, and every forwarding method then does nothing.
        return (RcvAdapter) super.getAdapter();
    }
    public HashMap<String, Object> getDataByPosition(int position) {
        if (getAdapter() == null) {
            return null;
        }

        // Any exception from getItem, such as an index out of range, is printed and turned into a
        // null result.
        try {
            return getAdapter().getItem(position);
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }

    }

    public View getHeader() {
        if ((getAdapter() == null)) {
            return null;
        }
        return this.getAdapter().getHeaderView();
    }

    @Override
    public void insertItem(HashMap<String, Object> item,int index) {
        if (this.getAdapter() != null) {
            this.getAdapter().insertItem(item,index);
        }
    }


    @Override
    public void insertItems(List<HashMap<String, Object>> items,int index) {
        if (this.getAdapter() != null) {
            this.getAdapter().insertItems(items,index);
        }
    }
    @Override
    public void offsetChildrenVertical(int dy) {
        // Exceptions from the offset are swallowed. If a callback is set, it gets the message,
        // both counts and dy as strings, with "adapter=null" in place of each count when there is
        // no adapter.
        try {
            super.offsetChildrenVertical(dy);
        } catch (Exception e) {
            if (logManagerInfoCallback != null) {
                Map<String, String> info = new HashMap<>();
                info.put("exception", e.getMessage());
                info.put("count", this.getAdapter() == null ? "adapter=null" : String.valueOf(this.getAdapter().getDataCount()));
                info.put("itemCount", this.getAdapter() == null ? "adapter=null" : String.valueOf(this.getAdapter().getItemCount()));
                info.put("dy", String.valueOf(dy));
                logManagerInfoCallback.reportInfo(info);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the header's layout listener; it comes back (once) on the same terms as
        // in setHeader.
        if (getHeader() != null && ((ViewGroup) getHeader()).getChildCount() > 0) {
            getHeader().removeOnLayoutChangeListener(layoutChangeListener);
            getHeader().addOnLayoutChangeListener(layoutChangeListener);
        }
        // Takes the lower of the first and last spans' first visible positions, e.g. [0, 3] gives
        // 0. State is restored when the list is at the top, or when it is not at the top but holds
        // no data.
        if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int[] firstVisibleItems = ((StaggeredGridLayoutManager) this.getLayoutManager()).findFirstVisibleItemPositions(null);
            int firstVisible = Math.min(firstVisibleItems[0], firstVisibleItems[firstVisibleItems.length - 1]);

            if (firstVisible == 0
                    && parcelable != null) {
                this.getLayoutManager().onRestoreInstanceState(parcelable);
            } else if (firstVisible != 0
                    && parcelable != null && getCount() == 0) {
                this.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }

        // Runs whenever state was saved, so a staggered layout that was restored just above is
        // restored a second time.
        if (parcelable != null) {
            this.getLayoutManager().onRestoreInstanceState(parcelable);
        }

    }

    @Override
    public void onDetachedFromWindow() {

        // Saved before the clipped teardown below removes the views the state describes.
        if (this.getLayoutManager() != null) {
            parcelable = this.getLayoutManager().onSaveInstanceState();
        }


        if (this.getLayoutTransition() != null && this.getLayoutTransition().getTransitionListeners() != null) {
            this.getLayoutTransition().getTransitionListeners().clear();
        }

        // The header is cast to SHMHeader, so a header of any other type would throw here.
        if (getHeader() != null) {
            getHeader().removeOnLayoutChangeListener(layoutChangeListener);
            ((SHMHeader) getHeader()).setLayoutTransition(null);
        }

        this.columnsNum = 0;
        if (clipSubviews) {
            if (getHeader() != null) {
                ((SHMHeader) getHeader()).removeAllViewsInLayout();
            }
            if (this.getAdapter() != null) {
                this.getAdapter().clearData();
                if (adapterDataObserver != null) {
                    this.getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
                }
            }
            // j is never increased: each removeViewAt(0) shrinks the child count, so the loop
            // keeps removing the first child until none are left.
            int j = 0;
            while (j < this.getChildCount()) {
                if (this.getChildAt(j) instanceof SHMYogaLayout) {
                    clearYogaLayout((SHMYogaLayout) this.getChildAt(j));
                }
                this.removeViewAt(j);
            }

            if (this.getLayoutManager() != null) {
                this.getLayoutManager().removeAllViews();
            }
            // After this, getAdapter returns null, so data calls do nothing until setColumsNum,
            // now free because columnsNum is 0, creates a new adapter.
            parcelable = null;
            this.setAdapter(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the base class is treated the same as not
            // intercepting.
            if (super.onInterceptTouchEvent(ev)) {
                touchScrolling = true;
                return true;
            }
        } catch (IllegalArgumentException ex) {
        }

        // Fires on every event the base class does not intercept, including ACTION_DOWN, with the
        // offset at that moment.
        if (scrollCallBack != null) {
            scrollCallBack.onScrollStart(this.computeVerticalScrollOffset());
        }
        return false;
    }


    @Override
    public void reloadItem(HashMap<String, Object> item, int index) {
        if (this.getAdapter() != null) {
            this.getAdapter().setItem(item,index);
        }
    }
    @Override
    public void reloadItems(List<HashMap<String, Object>> items, int index) {
        if (this.getAdapter() != null) {
            this.getAdapter().replaceItems(items, index);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so the check also works for multi-touch events.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        if ((actionMasked == MotionEvent.ACTION_UP) && touchScrolling) {
            if (scrollCallBack != null) {
                scrollCallBack.onScrollEnd(this.computeVerticalScrollOffset());
            }
            touchScrolling = false;
        }
        return super.onTouchEvent(event);
    }

    public void removeClippedSubviews(boolean shouldRemove) {
        this.clipSubviews = shouldRemove;
    }

    @Override
    public void removeItem(int position) {
        if (this.getAdapter() != null) {
            this.getAdapter().removeItem(position);
        }
    }

    @Override
    public void removeItems(int position, int count) {
        if (this.getAdapter() != null) {
            this.getAdapter().removeItems(position,count);
        }
    }

    public void removeListener() {
        scrollCallBack = null;
    }

    @Override
    public void replayVideo() {
        if (this.getAdapter() != null) {
            this.getAdapter().updatePlayingVideo();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (layoutRequested == false) {
            layoutRequested = true;
            // The posted runnable lays out and calls onLayout directly with the current bounds,
            // which is why the WrongCall lint check is suppressed. The flag clears first, so a
            // request made during that pass posts a new runnable.
            post(new Runnable() {
                @SuppressLint("WrongCall")
                @Override
                public void run() {
                    layoutRequested = false;
                    SHMRecycleListView.this.layout(getLeft(), getTop(), getRight(), getBottom());
                    SHMRecycleListView.this.onLayout(false, getLeft(), getTop(), getRight(), getBottom());
                }
            });
        }
    }

    public void scrollToPositionWithOffset(int item, double offset) {
        // The offset is cut to an int, e.g. 12.7 becomes 12. GridLayoutManager extends
        // LinearLayoutManager, so it takes the first branch; any other manager ignores the call.
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) this.getLayoutManager()).scrollToPositionWithOffset(item, (int) offset);
        } else if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) this.getLayoutManager()).scrollToPositionWithOffset(item, (int) offset);
        }
    }

    public void scrollToTop() {
        this.scrollToPosition(0);
        // scrollToPosition alone may only bring item 0 into view; an offset of 0 lines its top up
        // with the list's top edge.
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) this.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) this.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    public void setAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // With no adapter, the observer is only stored; nothing in this class registers it on an
        // adapter created later.
        if (this.getAdapter() != null) {
            if (adapterDataObserver != null) {
                this.getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
            }
            this.getAdapter().registerAdapterDataObserver(observer);
        }
        adapterDataObserver = observer;
    }

    @Override
    public void setColumsNum(int columsNum, boolean useStaggered) {
        // Any count other than 1 or 2 leaves layoutManager null, and that null is still passed to
        // setLayoutManager below.
        if (columsNum == this.columnsNum) {
            return;
        }
        this.columnsNum = columsNum;
        if (this.getAdapter() == null) {
            RcvAdapter adapter = new RcvAdapter(getContext());
            this.setAdapter(adapter);
        }
        LayoutManager layoutManager = null;
        if (columsNum == 1) {
            layoutManager = new SHMSafetyLinearLayoutManager(getContext());
            if (itemDecoration != null) {
                this.removeItemDecoration(itemDecoration);
            }
        } else if (columsNum == 2 && useStaggered) {
            // GAP_HANDLING_NONE keeps items from moving between spans to fill gaps; auto height
            // lets the adapter size cells from their content.
            layoutManager = new SHMSafetyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            this.setHasFixedSize(true);
            if (itemDecoration != null) {
                this.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new StaggerGridSpacingItemDecoration(2, DensityUtil.dp2px(getContext(), 8.0F), true);
            this.addItemDecoration(itemDecoration);
            if (this.getAdapter() != null) {
                this.getAdapter().setAutoHeight(true);
            }
        } else if (columsNum == 2 && !useStaggered) {
            layoutManager = new SHMSafetyGridLayoutManager(getContext(), 2);

            if (itemDecoration != null) {
                this.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new GridSpacingItemDeoration(2, DensityUtil.dp2px(getContext(), 8.0F), 1);
            this.addItemDecoration(itemDecoration);

            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: position 0 as the header returns 2 and fills the whole row, while
                    // an ordinary item returns 1 and takes half.
                    RcvAdapter adapter = getAdapter();
                    if (adapter == null) {
                        return 1;
                    }

                    // these view types span the whole row
                    if (adapter.getItemViewType(position) == RcvAdapter.TYPE_HEADER || adapter.getItemViewType(position) == RcvAdapter.TYPE_FOOTER || adapter.getItemViewType(position) == RcvAdapter.TYPE_NO_DATA || adapter.getItemViewType(position) == RcvAdapter.TYPE_EMPTY) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        }

        this.setLayoutManager(layoutManager);

        if (this.getAdapter() != null) {
            // The full refresh rebinds the existing rows for the new span count and layout
            // manager.
            this.getAdapter().setSpanCount(columsNum);
            this.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void setData(List<HashMap<String, Object>> items, boolean shouldScroll) {
        // Clearing the flag while a runnable is still posted lets the next requestLayout post
        // another.
        layoutRequested = false;
        if (this.getAdapter() != null) {
            this.getAdapter().updateData(items, shouldScroll);
        }
    }

    public void setEmptyString(String emptyStr) {
        if (this.getAdapter() != null) {
            this.getAdapter().setEmptyText(emptyStr);
        }
    }

    @Override
    public void setFooter(View footer) {
        // A null footer is ignored and the current footer stays.
        if (footer == null) {
            return;
        }

        if (this.getAdapter() != null) {
            this.getAdapter().setFooterView(footer);
        }
    }

    @Override
    public void setHeader(View header) {
        if (header == null) {
            return;

        }

        // The listener moves off the old header first, so one header never keeps it after being
        // replaced.
        if (getHeader() != null) {
            getHeader().removeOnLayoutChangeListener(layoutChangeListener);
        }

        if (this.getAdapter() != null) {
            this.getAdapter().setHeaderView(header);
        }

        // The header must be a ViewGroup. The listener is added only if it has children at this
        // point; onAttachedToWindow applies the same test again.
        ViewGroup viewgroup = (ViewGroup) header;
        if (viewgroup.getChildCount() > 0) {
            header.addOnLayoutChangeListener(layoutChangeListener);
        }

    }

    public void setItemListener(IListItemClickListener listener) {
        if (this.getAdapter() != null) {
            this.getAdapter().setItemClickListener(listener);
        }
    }

    public void setListScrollCallBack(ListCallBack callback) {
        // Only one callback is kept; a new one replaces the old, and removeListener sets it to
        // null.
        scrollCallBack = callback;
    }

    @Override
    public void setList(List<HashMap<String, Object>> items) {
        layoutRequested = false;
        if (this.getAdapter() != null) {
            this.getAdapter().setData(items);
        }
    }

    public void showNoDataView(String msg) {
        if (this.getAdapter() != null) {
            this.getAdapter().setNoDataText(msg);
        }
    }

    public interface LogManagerInfoCallback {
        /**
         * Gets the string map built in offsetChildrenVertical, passed as a raw Map.
         */
        void reportInfo(Map info);
    }

    public interface ListCallBack {
        /**
         * Both offsets are values from computeVerticalScrollOffset, widened to float.
         */
        void onScrollStart(float offset);

        void onScrollEnd(float offset);
    }

}
