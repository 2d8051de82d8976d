/*
 * Shows a list of data maps in a RecyclerView, with an optional header, footer and no-data row
 * around the data rows. Each data row's "template" value picks its row type, and the row's view
 * holder is built from it. Binding walks the row's BaseView tree: tags on each view name the keys
 * whose values become its content, visibility, background and color, and cursor fields step
 * through "array_" lists as views are visited. One data map at a time carries a "showVideo" flag,
 * and marked rows with a "video" entry are handed to VideoPlayerManager. Every mutating method
 * changes dataList first, then notifies with positions shifted by one when a header is set.
 */
package com.jaltetro.shmlist.template;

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

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;

import com.jaltetro.shihuimiao.R;
import vendor.app.core.media.video.player.VideoPlayerManager;
import shm.list.core.holder.TemplateViewHolder;
import shm.list.core.holder.ViewHolderFactory;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types for the non-data rows. getItemViewType returns them before parsing a data row's
     * "template", so a template number equal to one of them would be treated as that row type.
     * These rows get full span in staggered grids and are skipped by onViewRecycled.
     */
    public static  final int TYPE_HEADER = 0X1B207;
    public static  final int TYPE_FOOTER = 0X1B208;
    public static  final int TYPE_NO_DATA = 0X1B209;
    public static  final int TYPE_EMPTY = 0X1B20A;
    /**
     * 1 while a header is set, else 0. Data rows in getItemViewType subtract it to get their list
     * index.
     */
    public  int headerCount=0;
    /**
     * A tag value with this prefix names a key whose list value is consumed one element per
     * matching view, in the order bindChildren visits the views.
     */
    public static final String ARRAY_PREFIX="array_";
    private String noDataText;
    private String emptyText;
    private IListItemClickListener itemClickListener;
    /**
     * DataProvider
     */
    private final CopyOnWriteArrayList<HashMap<String, Object>> dataList = new CopyOnWriteArrayList<>();
    private View headerView = null;
    private View footerView = null;
    /**
     * 附加到View的上下文
     */
    private final Context context;
    /**
     * viewHolder绑定帮助类
     */
    private final ViewHolderFactory viewHolderFactory;

    private final boolean debugEnabled = false;
    /**
     * Cursors into "array_" lists for bindData, bindColor, bindBackgroundColor and bindVisibility.
     * resetCursors zeroes them before each row bind, so one row's consumption does not carry into
     * the next.
     */
    private int dataCursor = 0;
    private int colorCursor = 0;
    private int backgroundCursor = 0;
    private int visibleCursor = 0;

    private int spanCount;
    private boolean autoHeight;
    /**
     * Data index without the header offset. setItem records it when the new item is marked
     * "showVideo", and updatePlayingVideo reads it.
     */
    private int playingPosition = 0;
    private final DisplayMetrics displayMetrics;


    /**
     * Reads the display metrics once. onCreateViewHolder uses the screen height from them to size
     * the empty row.
     */
    public RcvAdapter(Context context) {
        this.context = context;
        viewHolderFactory = new ViewHolderFactory(context);
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Depth-first walk. Every BaseView gets data and background, nested layouts also get the whole
     * map and are recursed into, and leaves get visibility and color. The visit order drives the
     * cursors: with "array_tags" = [a, b] on two text views, the first view visited gets a and the
     * second gets b.
     */
    private void bindChildren(SHMYogaLayout viewGroup,HashMap<String, Object> data){
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof BaseView) {
                BaseView baseView= (BaseView) viewGroup.getChildAt(i);
                bindData(baseView, data);
                bindBackgroundColor(baseView, data);
                if (baseView instanceof SHMYogaLayout) {
                    baseView.setData(data);
                    bindChildren((SHMYogaLayout) baseView, data);
                } else {
                    bindVisibility(baseView, data);
                    bindColor(baseView, data);
                }
            }
        }
    }

    /**
     * Calls releaseData on leaf BaseViews only, never on layouts. It does not descend into nested
     * layouts whose id is R.id.root or that are ImageLabelView.
     */
    private void releaseChildren(SHMYogaLayout viewGroup){
        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof BaseView) {
                BaseView baseView= (BaseView) viewGroup.getChildAt(i);
                if(baseView instanceof SHMYogaLayout){
                    if((((SHMYogaLayout)baseView).getId()!=R.id.root)&&!(baseView instanceof ImageLabelView)){
                        releaseChildren((SHMYogaLayout) baseView);
                    }
                }else {
                    baseView.releaseData();
                }
            }
        }
    }

    /**
     * Returns the index of the first map that has both the "playerVisiable" and "video" keys.
     * Returns -1 for a null list or when no map matches.
     */
    private int findVideoIndex(List<HashMap<String, Object>> dataList) {
        if (dataList == null) {
            return -1;
        }
        int videoIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> item = dataList.get(i);
            if (item != null && item.containsKey("playerVisiable") && item.containsKey("video")) {
                videoIndex = i;
                break;
            }
        }
        return videoIndex;
    }

    /**
     * Data index to adapter position; with a header, data index 3 becomes position 4.
     */
    private int adjustPosition(int position) {
        return position + (headerView == null ? 0 : 1);
    }

    /**
     * Estimates a row's height from Yoga node values rather than from the measured view height. A
     * GONE layout counts 0. A row-direction layout whose first child is a layout takes that
     * child's height alone, and a layout with a single layout child recurses into it.
     */
    private float measureHeight(SHMYogaLayout viewGroup){
        if (viewGroup.getVisibility() == View.GONE) {
            return 0f;
        }
        if (viewGroup.getYogaNode().getFlexDirection() == YogaFlexDirection.ROW && viewGroup.getChildAt(0) instanceof SHMYogaLayout) {
            return Math.max(0f, measureHeight((SHMYogaLayout)viewGroup.getChildAt(0)));
        } else if (viewGroup instanceof SHMYogaLayout && viewGroup.getChildCount() == 1 && viewGroup.getChildAt(0) instanceof SHMYogaLayout) {
           return  measureHeight((SHMYogaLayout)viewGroup.getChildAt(0));
        } else {
            // Sums over children that are neither GONE nor display NONE. Each adds its style
            // height if positive, else its laid-out height if positive, plus any positive top,
            // bottom and vertical margins. Example: style height 40, laid-out height 30 with a top
            // margin of 8 gives 40 + 30 + 8 = 78.
            float componentHeight = 0;
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                YogaNode childNode = viewGroup.getYogaNodeForView(viewGroup.getChildAt(j));
                if (viewGroup.getChildAt(j).getVisibility() == View.GONE || childNode.getDisplay() == YogaDisplay.NONE) {
                    continue;
                }
                // The test is on the parent node's own position type, so an absolutely positioned
                // parent adds nothing for any child and returns 0.
                if (!(viewGroup.getYogaNode().getPositionType() == YogaPositionType.ABSOLUTE)) {
                    if (childNode.getHeight().value > 0) {
                        componentHeight += (childNode.getHeight().value);
                    } else {
                        if (childNode.getLayoutHeight() > 0) {
                            componentHeight += (childNode.getLayoutHeight());
                        }
                    }
                    if (childNode.getMargin(YogaEdge.TOP).value > 0) {
                        componentHeight += (childNode.getMargin(YogaEdge.TOP).value);
                    }
                    if (childNode.getMargin(YogaEdge.BOTTOM).value > 0) {
                        componentHeight += (childNode.getMargin(YogaEdge.BOTTOM).value);
                    }
                    if (childNode.getMargin(YogaEdge.VERTICAL).value > 0) {
                        componentHeight += (childNode.getMargin(YogaEdge.VERTICAL).value);
                    }
                }
            }
            return componentHeight;
        }
    }

    /**
     * Converts the adapter position to a data index by subtracting the header, clamping at 0 so a
     * header click reports 0. Clicks on detached holders (NO_POSITION) are dropped.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (this.itemClickListener != null && position != RecyclerView.NO_POSITION) {
            this.itemClickListener.onItemLongClick(Math.max(position + (headerView == null ? 0 : -1), 0));
        }
    }


    /**
     * 更新数据视图
     */
    public void updateData(List<HashMap<String, Object>> pageList, boolean isRefresh) {
        if (pageList == null) {
            return;
        }

        // On a refresh, or the first page into an empty list, the first video item is marked
        // "showVideo", or item 0 when none has video. A page with exactly one item is not marked
        // here.
        if (isRefresh || dataList.size() == 0) {
            if (pageList.size() > 1) {
                int videoIndex = findVideoIndex(pageList);
                HashMap<String,Object> firstData =pageList.get(videoIndex < 0 ? 0: videoIndex);
                firstData.put("showVideo", true);
            }
        }

        if (isRefresh) {
            dataList.clear();
            dataList.addAll(pageList);
            notifyDataSetChanged();
        } else {
            // An empty non-refresh page re-marks the first data item and rebinds its row, whose
            // position is 1 when a header is present.
            if (pageList.size() == 0) {
                if (dataList.size() > 0) {
                    dataList.get(0).put("showVideo", true);
                    notifyItemChanged((headerView == null ? 0 : 1));
                }
                return;
            }
            int oldSize = dataList.size();
            dataList.addAll(pageList);
            if (dataList.size() == 0) {
                return;
            }
            // Insertion starts right after the old data. Example: 5 old items with a header and 3
            // new ones notify 3 rows inserted at position 6. getItemCount already includes the new
            // items, so the min only caps the start.
            int startPosition = Math.min(adjustPosition(oldSize), getItemCount());
            notifyItemRangeInserted(startPosition, pageList.size());
        }
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    /**
     * Any non-null view adds one row at the end, or just before the no-data row when noDataText is
     * set.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        this.notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Kept in step with headerView so getItemViewType subtracts the right offset for data
        // rows.
        this.headerCount = headerView == null ? 0 : 1;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(IListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Item 0 is marked to play. Null data leaves the list empty.
     */
    public void setData(List<HashMap<String, Object>> data){
        try {
            this.dataList.clear();
            if (data != null && data.size() > 0) {
                // The mark goes on the caller's first map before the maps are added to dataList.
                data.get(0).put("showVideo",true);
            }
            if (data != null) {
                this.dataList.addAll(data);
            }
            // Any exception raised inside, such as one from put on the caller's map, is printed
            // and the adapter is not notified.
            this.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setNoDataText(String text) {
        this.noDataText = text;
        this.notifyDataSetChanged();
    }

    public void setSpanCount(int count) {
        this.spanCount = count;
    }

    /**
     * The tag_id tag names the key. An "array_" list gives its next element via dataCursor. Other
     * lists give element 1 to an image view, element 0 to a text view and the whole list to a
     * progress bar; other view types get nothing. A non-list value is passed as is. If the key is
     * absent, the tag itself is passed as literal data unless its string form is empty.
     */
    public void bindData(BaseView baseView, HashMap<String, Object> data) {
        Object identifier = ((View) baseView).getTag(R.id.tag_id);
        if (identifier == null) {
            return;
        }
        if (data.containsKey(String.valueOf(identifier))) {
            if (data.get(String.valueOf(identifier)) instanceof ArrayList) {
                try {
                    if (String.valueOf(identifier).startsWith(ARRAY_PREFIX)) {
                        baseView.setData(((List) data.get(String.valueOf(identifier))).get(dataCursor++));
                    } else {
                        if (baseView instanceof SHMRecycleImageView) {
                            baseView.setData(((ArrayList) data.get(String.valueOf(identifier))).get(1));
                        } else if(baseView instanceof SHMRecycleTextView) {
                            baseView.setData(((ArrayList) data.get(String.valueOf(identifier))).get(0));
                        }else if(baseView instanceof SHMRecycleProgressBar){
                            baseView.setData(data.get(String.valueOf(identifier)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                baseView.setData(data.get(String.valueOf(identifier)));
            }
        } else {
            if (!TextUtils.isEmpty(String.valueOf(identifier))) {
                baseView.setData(identifier);
            }
        }
    }

    /**
     * Views without a tag_visiable_id tag, or whose key is absent, are shown. An "array_" list
     * supplies the next Boolean via visibleCursor. Otherwise the view is shown unless the value
     * read is false.
     */
    public void bindVisibility(BaseView baseView, HashMap<String, Object> data) {
        Object identifier = ((View) baseView).getTag(R.id.tag_visiable_id);
        if (identifier != null) {
            if (data.containsKey(String.valueOf(identifier))) {
                if (data.get(String.valueOf(identifier)) instanceof ArrayList && String.valueOf(identifier).startsWith(ARRAY_PREFIX)) {
                    baseView.isVisiable((Boolean) (((List) data.get(String.valueOf(identifier))).get(visibleCursor++)));
                } else {
                    if (TextUtils.isEmpty(String.valueOf(identifier)) || data.get(identifier) == null || (boolean) data.get(identifier)) {
                        baseView.isVisiable(true);
                    } else {
                        baseView.isVisiable((Boolean) data.get(identifier));
                    }
                }
            } else {
                baseView.isVisiable(true);
            }
        } else {
            baseView.isVisiable(true);
        }
    }

    /**
     * A null or empty batch is ignored. A batch added to an empty list gets "showVideo" on its
     * first map, and the rows are notified as inserted after the old data, shifted by the header.
     */
    public void appendData(List<HashMap<String, Object>> itemDataList) {
        if (itemDataList == null || itemDataList.size() == 0) {
            return;
        }
        try {
            int oldSize = dataList.size();
            if (oldSize == 0) {
                itemDataList.get(0).put("showVideo", true);
            }
            dataList.addAll(itemDataList);
            notifyItemRangeInserted(adjustPosition(oldSize), itemDataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the data and rebinds everything. Header, footer and no-data text are kept.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * A payload of `true` is not a map. The payload overload sends footer and no-data rows to the
     * full bind, which returns early for them. Without either row there is nothing to refresh.
     */
    public void refreshFooter(boolean isFullListLoaded) {
        if (footerView != null || !TextUtils.isEmpty(noDataText)) {
            // The last row is the no-data row when noDataText is set, otherwise the footer.
            notifyItemChanged(getItemCount() - 1, true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts data rows, plus one each for header and footer, plus the no-data row only when
        // noDataText is set and there is data. Example: 10 items with header, footer and text give
        // 13; no data with header and text gives 1.
        int dataSize = dataList == null || dataList.size() == 0 ? 0 : dataList.size();
        int count = dataSize;
        count += (headerView == null ? 0 : 1);
        count += (footerView == null ? 0 : 1);
        return TextUtils.isEmpty(noDataText) || dataSize == 0 ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. The last position is the no-data row when text is set, else
        // the footer. The footer sits second to last when both exist. Every other position is a
        // data row.
        if (position == 0 && headerView != null) {
            headerCount = 1;
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            if(!TextUtils.isEmpty(noDataText)){
                return TYPE_NO_DATA;
            } else if(footerView!=null) {
                return TYPE_FOOTER;
            }
        }
        if (position == getItemCount() - 2 && !TextUtils.isEmpty(noDataText) && footerView != null) {
            return TYPE_FOOTER;
        }
        try {
            // The "template" value is read as an int from its string form. A missing key gives
            // "null", which fails to parse and so yields TYPE_NO_DATA.
            return Integer.parseInt(String.valueOf(dataList.get(position - headerCount).get("template")));
        } catch (NumberFormatException e) {
            return TYPE_NO_DATA;
        }
    }
    public int getDataCount(){
        return dataList.size();
    }

    /**
     * Takes a data index, with no header offset. Returns null when the index is out of range.
     */
    public HashMap<String,Object> getItem(int position){
        if (dataList.size() == 0 || position >= dataList.size() || position < 0) {
            return null;
        }
        return dataList.get(position);
    }

    public View getHeaderView(){
        return this.headerView;
    }

    /**
     * Scans children in order and returns the first SHMSurfaceView among them. Otherwise it
     * descends only into the first ViewGroup child it meets, cast to SHMYogaLayout, and returns
     * whatever that search returns. Children that are not ViewGroups are skipped.
     */
    public SHMSurfaceView findSurfaceView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                if (viewGroup.getChildAt(i) instanceof SHMSurfaceView) {
                    return (SHMSurfaceView) viewGroup.getChildAt(i);
                } else {
                    return findSurfaceView((SHMYogaLayout) viewGroup.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Must run before each bindChildren pass, as onBindViewHolder does.
     */
    public void resetCursors() {
        dataCursor = 0;
        colorCursor = 0;
        backgroundCursor = 0;
        visibleCursor = 0;
    }

    public void insertItem(HashMap<String, Object> item, int position) {
        // A position equal to the data size appends at the end.
        if (item == null || position < 0 || position > dataList.size()) {
            return;
        }
        try {
            dataList.add(position, item);
            int adjustPosition = Math.min(adjustPosition(position), getItemCount());
            notifyItemInserted(adjustPosition);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header and footer views are set up by whoever supplied them, so there is nothing to
        // bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (getItemViewType(position) == TYPE_NO_DATA) {
            PlaceholderHolder placeholder= (PlaceholderHolder) holder;
            if(!TextUtils.isEmpty(noDataText)) {
                PlaceholderHolder.getTextView(placeholder).setText(noDataText);
            }
            return;
        }
        if (getItemViewType(position) == TYPE_EMPTY) {
            PlaceholderHolder placeholder= (PlaceholderHolder) holder;
            if(!TextUtils.isEmpty(emptyText)) {
                PlaceholderHolder.getTextView(placeholder).setText(emptyText);
            }
            return;
        }

        // The data index comes from the holder's adapter position, minus one when a header is
        // present, not from the position argument.
        int dataIndex = headerView == null ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1;
        HashMap<String, Object> data = dataList.get(dataIndex);
        // Each row's item view is tagged with its data index.
        holder.itemView.setTag(dataIndex);
        SHMYogaLayout root = holder.itemView.findViewById(R.id.root);
        resetCursors();
        bindChildren(root,data);
        // The row height is the measureHeight estimate. The video is attached only in this mode,
        // for a row that is marked "showVideo" and has a "video" entry.
        if (autoHeight) {
            float componentHeight = measureHeight(root);
            root.getLayoutParams().height = (int) componentHeight;
            if(data.containsKey("showVideo")&&(boolean)data.get("showVideo")&&data.containsKey("video")) {
                VideoPlayerManager.getInstance(context).attach(findSurfaceView(root), data);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single view set on the adapter. Data row types are
        // passed to the factory as a string, together with the click listener, span count and
        // header.
        if (viewType == TYPE_HEADER) {
            return new TemplateViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new TemplateViewHolder(footerView);
        } else if (viewType == TYPE_NO_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
            return new PlaceholderHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            // The empty row fills the screen height minus 86dp; for example a 2000px screen at
            // density 3 gives 2000 - 258 = 1742 px.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - DensityUtil.dp2px(context, 86f)));
            return new PlaceholderHolder(view);
        }
        RecyclerView.ViewHolder viewHolder = viewHolderFactory.createViewHolder(parent, String.valueOf(viewType), this.itemClickListener, this.spanCount,headerView);
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only in staggered grids, placeholder rows span every column while data rows keep one
        // column.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && (getItemViewType(holder.getAdapterPosition())==TYPE_HEADER
                ||getItemViewType(holder.getAdapterPosition())==TYPE_FOOTER
                ||getItemViewType(holder.getAdapterPosition())==TYPE_NO_DATA
                ||getItemViewType(holder.getAdapterPosition())==TYPE_EMPTY)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Placeholder rows have no template tree to release.
        if(holder.getItemViewType()==TYPE_HEADER
                ||holder.getItemViewType()==TYPE_FOOTER
                ||holder.getItemViewType()==TYPE_NO_DATA
                ||holder.getItemViewType()==TYPE_EMPTY){
            return;
        }
        SHMYogaLayout root= holder.itemView.findViewById(R.id.root);
        releaseChildren(root);
    }

    public void insertItems(List<HashMap<String, Object>> list, int position) {
        if (list == null || list.size() == 0 || position < 0) {
            return;
        }
        // A position at or past the end goes through appendData, which also marks the first map
        // when the list was empty.
        if (position >= dataList.size()) {
            appendData(list);
            return;
        }

        try {
            dataList.addAll(position, list);
            int adjustPosition = Math.min(adjustPosition(position), getItemCount());
            notifyItemRangeInserted(adjustPosition, list.size());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public void setItem(HashMap<String,Object> item,int position){
        // A negative position passes this check, makes set throw, and the exception is caught and
        // printed.
        if (item == null || position >= dataList.size()) {
            return;
        }

        try {
            dataList.set(position, item);
            notifyItemChanged(adjustPosition(position));
            // Records the playing row, which updatePlayingVideo then marks.
            if (item.containsKey("showVideo") && (boolean) item.get("showVideo")) {
                this.playingPosition = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites in place, up to the end of the list, and never grows it. Example: with 10 items,
     * position 8 and 5 new items, removeCount is 2, so only the first 2 new items replace items 8
     * and 9, and 2 rows are notified changed.
     */
    public void replaceItems(List<HashMap<String,Object>> itemList,int position){
        if (itemList == null || itemList.size() == 0 || position >= dataList.size()) {
            return;
        }

        try {
            int removeCount = Math.min(position + itemList.size(), dataList.size()) - position;
            if (removeCount <= 0) {
                return;
            }
            if (itemList.size() > removeCount) {
                itemList = itemList.subList(0, removeCount);
            }

            dataList.subList(position, position + removeCount).clear();
            dataList.addAll(position, itemList);

            notifyItemRangeChanged(adjustPosition(position), itemList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }

        try {
            dataList.remove(position);
            notifyItemRemoved(adjustPosition(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void removeItems(int start, int length) {
        if (start < 0 || length <= 0 || start >= dataList.size()) {
            return;
        }
        try {
            // The requested length may run past the end of the list.
            length += start;
            length = Math.min(length, dataList.size());
            dataList.subList(start, length).clear();
            notifyItemRangeRemoved(adjustPosition(start), length - start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the first marked item and rebinds its row, then marks the item at playingPosition.
     * When playingPosition is 0, the mark moves to the first video item if there is one. If the
     * cleared item is the one at playingPosition, it is marked again.
     */
    public void updatePlayingVideo() {
        if (playingPosition >= dataList.size()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> data = dataList.get(i);
            if (data != null && data.containsKey("showVideo") && (boolean) data.get("showVideo")) {
                data.put("showVideo", false);
                notifyItemChanged(adjustPosition(i));
                break;
            }
        }
        HashMap<String, Object> videoData = dataList.get(playingPosition);
        if (videoData == null) {
            return;
        }

        if (playingPosition == 0) {
            int videoIndex = findVideoIndex(dataList);
            if (videoIndex >= 0) {
                playingPosition = videoIndex;
            }
        }
        dataList.get(playingPosition).put("showVideo", true);
        notifyItemChanged(adjustPosition(playingPosition));
    }

    /**
     * Applied to layouts and leaves alike. An "array_" list supplies the next color via
     * backgroundCursor. An absent key leaves the background unchanged.
     */
    public void bindBackgroundColor(BaseView baseView, HashMap<String, Object> data) {
        Object identifier = ((View) baseView).getTag(R.id.tag_backgroundColor_id);
        if (identifier != null) {
            if (data.containsKey(String.valueOf(identifier))) {
                if (data.get(String.valueOf(identifier)) instanceof ArrayList && String.valueOf(identifier).startsWith(ARRAY_PREFIX)) {
                    baseView.setBackgroundColor((((List) data.get(String.valueOf(identifier))).get(backgroundCursor++)));
                }else {
                    baseView.setBackgroundColor(data.get(identifier));
                }
            }
        }
    }

    /**
     * Applied to leaf views only. An "array_" list supplies the next color via colorCursor, and an
     * absent key leaves the color unchanged.
     */
    public void bindColor(BaseView baseView, HashMap<String, Object> data) {
        Object identifier = ((View) baseView).getTag(R.id.tag_color_id);
        if (identifier != null) {
            if (data.containsKey(String.valueOf(identifier))) {
                if (data.get(String.valueOf(identifier)) instanceof ArrayList && String.valueOf(identifier).startsWith(ARRAY_PREFIX)) {
                    baseView.setColor((((List) data.get(String.valueOf(identifier))).get(colorCursor++)));
                } else {
                    baseView.setColor(data.get(identifier));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Placeholder rows and empty payloads take the full bind. Any other payload's first
        // element is read as a data map.
        if (payloads.isEmpty() || holder.getItemViewType()==TYPE_EMPTY||holder.getItemViewType()==TYPE_HEADER||holder.getItemViewType()==TYPE_FOOTER||holder.getItemViewType()==TYPE_NO_DATA) {
            onBindViewHolder(holder, position);
        } else {
            HashMap<String, Object> payloadData = (HashMap<String, Object>) payloads.get(0);
            // Payloads without "playerVisiable" change nothing. With it, a marked payload that has
            // "video" is attached to the row's surface view; otherwise the flag on that data row
            // is cleared.
            if (payloadData.containsKey("playerVisiable")) {
                if (payloadData.containsKey("showVideo") && (boolean) payloadData.get("showVideo") && payloadData.containsKey("video")) {
                    SHMYogaLayout root = holder.itemView.findViewById(R.id.root);
                    VideoPlayerManager.getInstance(context).attach(findSurfaceView(root), payloadData);
                } else {
                    dataList.get(headerView != null ? position-1 : position).put("showVideo", false);
                }
            }
        }
    }
    /**
     * Used for both the no-data and the empty rows; each layout's text view is looked up by the
     * txt_no_data id.
     */
    public static class PlaceholderHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_no_data);
        }
        public static TextView getTextView(PlaceholderHolder ph){
            return ph.textView;
        }

    }
}
