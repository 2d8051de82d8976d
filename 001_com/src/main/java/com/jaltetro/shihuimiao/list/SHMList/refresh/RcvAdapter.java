/*
 * Feeds a RecyclerView from a list of string-keyed maps, where each map's "template" value picks
 * the row layout that HolderFactory builds, and optional header, footer, load-more and no-data
 * rows sit around the data rows. On a full bind, the row's SHMYogaLayout tree is walked and each
 * BaseView gets its data, background color, visibility and text color from the map, using the keys
 * stored in its view tags. List values under keys starting with "array_" are handed out in order
 * through cursors that resetCursors clears before each row. With wrapHeight set, the row height is
 * computed from its Yoga nodes and a video surface may be attached. The mutation methods change
 * dataList and send change notifications shifted by one when a header is present.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;

import com.jaltetro.shihuimiao.R;
import vendor.app.core.media.video.player.VideoPlayerManager;
import lib.shm.list.core.widget.adapter.ItemViewHolder;
import lib.shm.list.core.widget.adapter.HolderFactory;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

public class RcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from template rows with the data index, not the adapter position.
     */
    public IListItemClickListener itemClickListener;

    /**
     * When non-empty, the last row is a no-data row showing this text, but getItemCount only
     * counts that row while there is data.
     */
    public String noDataText;
    /**
     * Text shown by TYPE_EMPTY rows.
     */
    public String emptyText;
    /**
     * When true, bound template rows get a computed height and may attach video, and the load-more
     * slot is counted if showLoadMore is also set.
     */
    public boolean wrapHeight;
    /**
     * Builds template row holders from the view type passed as a string.
     */
    public HolderFactory holderFactory;
    public Context context;
    /**
     * Filled from the default display in the constructor and used for the height of the empty row.
     */
    public DisplayMetrics displayMetrics;
    /**
     * These four types are checked before templates in onCreateViewHolder, so a template number
     * equal to one of them would build that special row instead.
     */
    public static final int TYPE_HEADER = 111111;
    public static final int TYPE_FOOTER = 111112;

    public static final int TYPE_NO_DATA = 111113;

    public static final int TYPE_EMPTY = 111114;

    /**
     * Either 0 or 1, and subtracted from the position when getItemViewType looks up the data row.
     */
    public int headerCount = 0;

    /**
     * Each add, set or remove copies the backing array, so the bulk methods here use addAll and
     * subList clearing rather than item-by-item loops.
     */
    public CopyOnWriteArrayList<HashMap<String, Object>> dataList = new CopyOnWriteArrayList<>();

    /**
     * Passed to HolderFactory only when a holder is created; setSpanCount sends no notification,
     * so existing holders keep the old value.
     */
    public int spanCount;

    public View headerView = null;

    public View footerView = null;

    public boolean footerLoading = false;

    /**
     * Adds a row only when wrapHeight is also true.
     */
    public boolean showLoadMore = false;

    public RcvAdapter(Context context) {
        this.context = context;
        holderFactory = new HolderFactory(context);
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void setOnItemClickListener(IListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Notifies the whole set because a footer adds or removes the last row.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * 设置头布局
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerCount = headerView == null ? 0 : 1;
        notifyDataSetChanged();
    }

    /**
     * No notification, so only holders created after this call see the new count.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Indexes into "array_" lists for setData, setColor, setBackgroundColor and isVisiable. Each
     * cursor is shared by every view of one row and across different array_ keys: if view A is
     * tagged "array_a" and view B "array_b", A gets array_a[0] and B gets array_b[1].
     */
    public int dataCursor = 0;
    public int colorCursor = 0;
    public int backgroundCursor = 0;
    public int visibleCursor = 0;

    /**
     * Called before each full bind so a row's array_ lists start at element 0.
     */
    public void resetCursors() {
        dataCursor = 0;
        colorCursor = 0;
        backgroundCursor = 0;
        visibleCursor = 0;
    }

    @Override
    public int getItemCount() {
        int size = dataList != null && dataList.size() != 0 ? dataList.size() : 0;
        int length = size;
        if (wrapHeight && showLoadMore)
            length++;
        if (headerView != null)
            length++;
        if (footerView != null)
            length++;
        // Example: 3 items, a header, a footer and noDataText set give 3 + 1 + 1 + 1 = 6 rows;
        // with 0 items and the same settings the count is 2.
        if (!TextUtils.isEmpty(noDataText) && size != 0) {
            length++;
        }
        return length;
    }

    @Override
    public int getItemViewType(int position) {
        // headerCount is set with the header view, and here when position 0 is queried with a header
        // present. The data lookup below subtracts it.
        if (position == 0 && headerView != null) {
            headerCount = 1;
            return TYPE_HEADER; // 对于头布局，type设置为TYPE_HEADER
        }
        // On the last position the no-data row takes precedence over the footer.
        if (position == getItemCount() - 1) {
            if (!TextUtils.isEmpty(noDataText)) {
                return TYPE_NO_DATA;
            } else if (footerView != null) {
                return TYPE_FOOTER;
            }
        }

        // When both exist, the footer moves to the second-to-last position.
        if (position == getItemCount() - 2) {
            if (!TextUtils.isEmpty(noDataText) && footerView != null) {
                return TYPE_FOOTER;
            }
        }

        // The load-more slot follows the data rows and shows as a no-data row.
        if (wrapHeight && showLoadMore && position == offsetPosition(dataList.size())) {
            return TYPE_NO_DATA;
        }

        // The "template" value is parsed as an int, so a non-numeric value throws
        // NumberFormatException here.
        return Integer.parseInt(String.valueOf(dataList.get(position - headerCount).get("template")));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Children are recycled when the RecyclerView is detached, which runs onViewRecycled and
        // so releases their bound views.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
    }

    /**
     * Used for both the no-data and the empty layout, so both layouts need a txt_no_data view.
     */
    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public NoDataViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txt_no_data);
        }

        public static TextView getLabel(NoDataViewHolder holder) {
            return holder.label;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch calls getItemViewType again, which recomputes getItemCount each time.
        if (getItemViewType(position) == TYPE_HEADER
                || getItemViewType(position) == TYPE_FOOTER) {
            return;
        } else if (getItemViewType(position) == TYPE_NO_DATA) {
            NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
            if (!TextUtils.isEmpty(noDataText)) {
                NoDataViewHolder.getLabel(noDataViewHolder).setText(noDataText);
            }
            return;
        } else if (getItemViewType(position) == TYPE_EMPTY) {
            NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
            if (!TextUtils.isEmpty(emptyText)) {
                NoDataViewHolder.getLabel(noDataViewHolder).setText(emptyText);
            }
            return;
        }
        // The data index comes from the holder's adapter position, not the position argument,
        // minus one when a header is present.
        int realPosition = 0;
        if (headerView == null) {
            realPosition = holder.getAdapterPosition();
        } else {
            realPosition = holder.getAdapterPosition() - 1;
        }
        HashMap<String, Object> data = dataList.get(realPosition);
        // The tag holds the data index of the row.
        holder.itemView.setTag(realPosition);
        SHMYogaLayout contentView = holder.itemView.findViewById(R.id.root);
        resetCursors();
        bindViews(contentView, data);
        if (wrapHeight) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Measures the Yoga node values as they stand right after bindViews, before the
            // RecyclerView lays the row out.
            float height = calcLayoutHeight(contentView);
            layoutParams.height = (int) height;

            // showVideo must hold a Boolean, since it is cast before being tested.
            if (data.containsKey("showVideo") && (Boolean) data.get("showVideo") && data.containsKey("video")) {
                SHMSurfaceView shmSurfaceView = findSurfaceView(contentView);
                VideoPlayerManager.getInstance(context).attach(shmSurfaceView, data);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and footer holders wrap the same view instance each time one is created.
        if (viewType == TYPE_HEADER) {
            return new ItemViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new ItemViewHolder(footerView);
        } else if (viewType == TYPE_NO_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
            return new NoDataViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            // The empty row fills the screen height less 86dp: at 1920px and density 3 that is
            // 1920 - 258 = 1662px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  // 宽度
                    displayMetrics.heightPixels - DensityUtil.dp2px(context, 86.0f));    // 高度
            //设置布局
            view.setLayoutParams(lp);
            return new NoDataViewHolder(view);
        }
        holder = holderFactory.createViewHolder(parent, String.valueOf(viewType), itemClickListener, spanCount, headerView);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if ((itemClickListener != null) && (adapterPosition != RecyclerView.NO_POSITION)) {
                // Clicks report the adapter position minus the header, clamped to 0: with a
                // header, adapter position 3 reports item 2.
                itemClickListener.onItemClick(Math.max(adapterPosition + (headerView == null ? 0 : -1), 0));
            }
        });
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 设置占满整行
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Header, footer, no-data and empty rows span every column of a staggered grid.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && (getItemViewType(holder.getAdapterPosition()) == TYPE_HEADER
                || getItemViewType(holder.getAdapterPosition()) == TYPE_FOOTER
                || getItemViewType(holder.getAdapterPosition()) == TYPE_NO_DATA
                || getItemViewType(holder.getAdapterPosition()) == TYPE_EMPTY)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only template rows have a Yoga root whose views hold bound data to release.
        if (holder.getItemViewType() != TYPE_HEADER && holder.getItemViewType() != TYPE_FOOTER
                && holder.getItemViewType() != TYPE_NO_DATA && holder.getItemViewType() != TYPE_EMPTY) {
            SHMYogaLayout layout = holder.itemView.findViewById(R.id.root);
            releaseViews(layout);
        }
    }

    /**
     * A null list is ignored. On refresh the list replaces the data; otherwise it is appended.
     */
    public void setData(ArrayList<HashMap<String, Object>> list, boolean isRefresh) {
        if (list == null) {
            return;
        }
        // The first new item is flagged to show video only when refreshing or the adapter is
        // empty, and only if the list has more than one item.
        if ((isRefresh || dataList.size() == 0 ) && list.size() > 1 ) {
            list.get(0).put("showVideo", true);
        }

        if (isRefresh) {
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        } else {
            int oldSize = dataList.size();
            if (list == null || list.size() == 0) {
                // Appending nothing re-flags the first existing item and redraws just its row.
                if (dataList.size() > 0) {
                    dataList.get(0).put("showVideo", true);
                    notifyItemChanged(headerView != null ? 1 : 0);
                }
                return;
            }
            dataList.addAll(list);
            if (dataList.size() == 0) {
                return;
            }
            // The insert start is clamped to the item count so it never passes the end.
            notifyItemRangeInserted(Math.min(offsetPosition(oldSize), getItemCount()), list.size());
        }
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        // The no-data row is last and may come or go with the text, so all rows are redrawn.
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside the data, including when it is empty.
     */
    public HashMap<String, Object> getItem(int index) {
        if (dataList == null || dataList.size() == 0 || index >= dataList.size() || index < 0) {
            return null;
        }
        return dataList.get(index);
    }

    /**
     * Tag keys with this prefix mark list values that are consumed one element per view through
     * the cursors.
     */
    public static final String ARRAY_PREFIX = "array_";

    /**
     * A view with no visibility tag, or whose key is absent, is shown. An array_ list gives the
     * next boolean by visibleCursor; otherwise only a false value hides the view. The value must
     * be a Boolean, and the second lookup uses the tag object itself as the key.
     */
    public void applyVisibility(BaseView view, HashMap<String, Object> data) {
        Object visibleTag = ((View) view).getTag(R.id.tag_visiable_id);
        if ((visibleTag == null) || !data.containsKey(String.valueOf(visibleTag))) {
            view.isVisiable(true);
            return;
        }
        if (data.get(String.valueOf((visibleTag))) instanceof ArrayList && String.valueOf(visibleTag).startsWith(ARRAY_PREFIX)) {
            view.isVisiable((boolean) ((List<Object>) data.get(String.valueOf(visibleTag))).get(visibleCursor++));
        } else if (!TextUtils.isEmpty(String.valueOf(visibleTag)) && data.get(visibleTag) != null
                && !(boolean) data.get(visibleTag)) {
            view.isVisiable((boolean) data.get(visibleTag));
        } else {
            view.isVisiable(true);
        }
    }

    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }

    /**
     * A negative pos makes set throw inside the try, where it is printed and no notification is
     * sent.
     */
    public void setItem(HashMap<String, Object> data, int pos) {
        if ((data == null) || pos >= dataList.size()) {
            return;
        }
        try {
            dataList.set(pos, data);
            notifyItemChanged(offsetPosition(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeItem(int pos) {
        if ((pos < 0) || (pos >= dataList.size())) {
            return;
        }
        try {
            dataList.remove(pos);
            notifyItemRemoved(offsetPosition(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removal is notified before the new items are added. With an empty list, items.get(0) throws
     * after the clear, so the data stays empty with only the removal notified.
     */
    public void resetItems(List<HashMap<String, Object>> items) {
        try {
            int orginSize = dataList.size();

            dataList.clear();
            notifyItemRangeRemoved(offsetPosition(0), orginSize);
            items.get(0).put("showVideo", true);
            dataList.addAll(items);

            notifyItemRangeInserted(offsetPosition(0), items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The number of replaced rows is capped at the end of the data: with 10 items, pos 8 and 5 new
     * items, toPos is 10, size is 2, and only the first 2 new items replace rows 8 and 9.
     */
    public void replaceItems(List<HashMap<String, Object>> items, int pos) {
        if ((items == null) || (items.size() == 0) || (pos >= dataList.size())) {
            return;
        }
        try {
            int toPos = Math.min(items.size() + pos, dataList.size());
            int size = toPos - pos;
            if (size <= 0) {
                return;
            }
            if (items.size() > size) {
                items = items.subList(0, size);
            }
            dataList.subList(pos, toPos).clear();
            dataList.addAll(pos, items);
            notifyItemRangeChanged(offsetPosition(pos), items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A view without a data tag is skipped. If the map lacks the key, the tag itself is passed as
     * the data. An array_ list gives the next element by dataCursor; other lists give an image
     * view element 1, a text view element 0 and a progress bar the whole list, and other view
     * types get nothing.
     */
    public void bindData(BaseView view, HashMap<String, Object> data) {
        Object tag = ((View) view).getTag(R.id.tag_id);
        if (tag == null) {
            return;
        }
        if (!data.containsKey(String.valueOf(tag))) {
            if (!TextUtils.isEmpty(String.valueOf(tag))) {
                view.setData(tag);
            }
            return;
        }
        if (data.get(String.valueOf(tag)) instanceof ArrayList) {
            try {
                if (String.valueOf(tag).startsWith(ARRAY_PREFIX)) {
                    view.setData(((List<Object>) data.get(String.valueOf(tag))).get(dataCursor++));
                } else {
                    if (view instanceof SHMRecycleImageView) {
                        view.setData((((ArrayList<Object>) data.get(String.valueOf(tag))).get(1)));
                    } else if (view instanceof SHMRecycleTextView) {
                        view.setData(((ArrayList<Object>) data.get(String.valueOf(tag))).get(0));
                    } else if (view instanceof SHMRecycleProgressBar) {
                        view.setData(data.get(String.valueOf(tag)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            view.setData(data.get(String.valueOf(tag)));
        }
    }

    /**
     * The first appended item is flagged to show video only when the adapter had no data.
     */
    public void appendData(List<HashMap<String, Object>> list) {

        if (list == null || list.size() == 0) {
            return;
        }
        try {
            int oldSize = dataList.size();
            if (oldSize == 0) {
                list.get(0).put("showVideo", true);
            }
            dataList.addAll(list);
            notifyItemRangeInserted(offsetPosition(oldSize), list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * pos may equal the data size, which appends at the end.
     */
    public void insertItems(List<HashMap<String, Object>> items, int pos) {
        if ((items == null) || (items.size() == 0) || (pos < 0) || (pos > dataList.size())) {
            return;
        }
        try {
            dataList.addAll(pos, items);
            notifyItemRangeInserted(Math.min(offsetPosition(pos), getItemCount()), items.size());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public void insertItem(HashMap<String, Object> item, int pos) {
        if ((item == null) || (pos < 0) || (pos > dataList.size())) {
            return;
        }
        try {
            dataList.add(pos, item);
            notifyItemInserted(Math.min(offsetPosition(pos), getItemCount()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first index is used, so all items go in one contiguous block at that position.
     */
    public void insertItemsAt(List<HashMap<String, Object>> items, ReadableArray indexes) {
        if ((items == null) || (indexes == null) || (items.size() == 0) || (indexes.size() == 0)) {
            return;
        }

        insertItems(items, indexes.getInt(0));

    }

    /**
     * The count is capped at the end of the data: with 5 items, pos 3 and count 10 remove rows 3
     * and 4 and notify 2.
     */
    public void removeRange(int pos, int count) {
        if ((pos < 0) || (count <= 0) || pos >= dataList.size()) {
            return;
        }
        try {
            int toPos = Math.min(pos + count, dataList.size());
            dataList.subList(pos, toPos).clear();
            notifyItemRangeRemoved(offsetPosition(pos), toPos - pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The true payload is not a map, so the partial bind below falls back to a full bind of the
     * last row.
     */
    public void setFooterLoading(boolean loading) {
        this.footerLoading = loading;
        notifyItemChanged(getItemCount() - 1, true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Rows with no payload or one that is no map (setFooterLoading's true), and non-template
        // rows, get a full bind. Otherwise only the first payload is read, as a map, and only its
        // "playerVisiable" key is acted on.
        if (payloads.isEmpty() || !(payloads.get(0) instanceof HashMap) || holder.getItemViewType() == TYPE_EMPTY
                || holder.getItemViewType() == TYPE_HEADER
                || holder.getItemViewType() == TYPE_FOOTER || holder.getItemViewType() == TYPE_NO_DATA) {
            onBindViewHolder(holder, position);
        } else {
            // The showVideo and video keys are read from the payload map, not from the row's
            // stored data.
            HashMap<String, Object> data = (HashMap<String, Object>) payloads.get(0);
            if (data.containsKey("playerVisiable")) {
                if (data.containsKey("showVideo") && (Boolean) data.get("showVideo") && data.containsKey("video")) {
                    SHMYogaLayout contentView = holder.itemView.findViewById(R.id.root);
                    SHMSurfaceView shmSurfaceView = findSurfaceView(contentView);
                    VideoPlayerManager.getInstance(context).attach(shmSurfaceView, data);
                } else {
                    // Clears the flag on the stored item at this position, shifted past the
                    // header.
                    dataList.get(headerView != null ? position - 1 : position).put("showVideo", false);
                }

            }

        }
    }

    /**
     * Searches depth-first through every ViewGroup child, and returns null if none matches.
     */
    public SHMSurfaceView findSurfaceView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                if (viewGroup.getChildAt(i) instanceof SHMSurfaceView) {
                    return (SHMSurfaceView) viewGroup.getChildAt(i);
                }
                SHMSurfaceView surfaceView = findSurfaceView((ViewGroup) viewGroup.getChildAt(i));
                if (surfaceView != null) {
                    return surfaceView;
                }
            }
        }
        return null;
    }

    /**
     * A GONE layout counts as 0. A ROW layout whose first child is an SHMYogaLayout takes that
     * child's height only, and a single SHMYogaLayout child is followed down. Otherwise positive
     * values from each shown child's node that is not absolutely placed are summed.
     */
    private float calcLayoutHeight(SHMYogaLayout layout) {
        float h = 0.0f;
        if (layout.getVisibility() == View.GONE) {
            return h;
        }
        if (layout.getYogaNode().getFlexDirection() == YogaFlexDirection.ROW && layout.getChildAt(0) instanceof SHMYogaLayout) {
            h = calcLayoutHeight((SHMYogaLayout) layout.getChildAt(0));
            h = Math.max(0.0f, h);
        } else if ((layout instanceof SHMYogaLayout) && layout.getChildCount() == 1 && layout.getChildAt(0) instanceof SHMYogaLayout) {
            h = calcLayoutHeight((SHMYogaLayout) layout.getChildAt(0));
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                YogaNode node = layout.getYogaNodeForView(layout.getChildAt(i));
                if (layout.getChildAt(i).getVisibility() == View.GONE || node.getDisplay() == YogaDisplay.NONE || node.getPositionType() == YogaPositionType.ABSOLUTE) {
                    continue;
                }
                if (node.getHeight().value > 0) {
                    h += node.getHeight().value;
                } else if (node.getLayoutHeight() > 0) {
                    h += node.getLayoutHeight();
                }
                if (node.getMargin(YogaEdge.TOP).value > 0) {
                    h += node.getMargin(YogaEdge.TOP).value;
                }
                if (node.getMargin(YogaEdge.BOTTOM).value > 0) {
                    h += node.getMargin(YogaEdge.BOTTOM).value;
                }
                if (node.getMargin(YogaEdge.VERTICAL).value > 0) {
                    h += node.getMargin(YogaEdge.VERTICAL).value;
                }
            }
        }
        return h;
    }

    /**
     * Leaf BaseViews drop their data through releaseData. Nested SHMYogaLayouts are descended into
     * but are not released themselves.
     */
    private void releaseViews(SHMYogaLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof BaseView) {
                BaseView view = (BaseView) layout.getChildAt(i);
                if (view instanceof SHMYogaLayout) {
                    SHMYogaLayout bindLayout = (SHMYogaLayout) view;
                    // Nested item roots and image labels are not released recursively
                    if ((bindLayout.getId() != R.id.root) && !(view instanceof ImageLabelView)) {
                        releaseViews(bindLayout);
                    }
                } else {
                    view.releaseData();
                }
            }
        }
    }

    /**
     * Depth-first, each BaseView gets its data and background color; layouts then get the whole
     * map and are descended into, while leaves get visibility and text color. This order sets
     * which view takes which element of an array_ list.
     */
    private void bindViews(SHMYogaLayout layout, HashMap<String, Object> map) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof BaseView) {
                BaseView view = (BaseView) layout.getChildAt(i);
                bindData(view, map);
                bindBackgroundColor(view, map);
                if (view instanceof SHMYogaLayout) {
                    view.setData(map);
                    bindViews((SHMYogaLayout) view, map);
                } else {
                    applyVisibility(view, map);
                    bindColor(view, map);
                }

            }
        }
    }

    /**
     * The value is passed as it is; outside the array_ case it is looked up by the tag object
     * rather than its string.
     */
    public void bindBackgroundColor(BaseView view, HashMap<String, Object> data) {
        Object colorTag = ((View) view).getTag(R.id.tag_backgroundColor_id);
        if ((colorTag == null) || !data.containsKey(String.valueOf(colorTag))) {
            return;
        }

        if (data.get(String.valueOf((colorTag))) instanceof ArrayList && String.valueOf(colorTag).startsWith(ARRAY_PREFIX)) {
            view.setBackgroundColor(((List<Object>) data.get(String.valueOf(colorTag))).get(backgroundCursor++));
        } else {

            view.setBackgroundColor(data.get(colorTag));
        }
    }

    /**
     * Same lookup as bindBackgroundColor, with colorCursor for array_ lists.
     */
    public void bindColor(BaseView view, HashMap<String, Object> data) {
        Object colorTag = ((View) view).getTag(R.id.tag_color_id);
        if ((colorTag == null) || !data.containsKey(String.valueOf(colorTag))) {
            return;
        }
        if (data.get(String.valueOf((colorTag))) instanceof ArrayList && String.valueOf(colorTag).startsWith(ARRAY_PREFIX)) {
            view.setColor(((List<Object>) data.get(String.valueOf(colorTag))).get(colorCursor++));
        } else {
            view.setColor(data.get(colorTag));
        }
    }

    /**
     * Converts a data index to an adapter position: with a header, index 2 becomes position 3.
     */
    private int offsetPosition(int position) {
        return position + (headerView == null ? 0 : 1);
    }
}
