/*
 * Builds RNList rows with the inherited template engine, using this package's template views and
 * holder type. createViewHolder wraps a new SHMYogaLayout root in an ItemViewHolder, then buildRow
 * fills it from the view type's template and asks createView for each node that is not a nested
 * "view". Taps on clickable nodes reach the listener's onItemClickWithTag.
 */
package lib.shm.list.core.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetro.shihuimiao.list.SHMList.refresh.IListItemClickListener;
import com.jaltetro.shihuimiao.list.SHMList.refresh.ImageLabelView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleImageTextView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleImageView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleProgressBar;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleTextView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleTitleView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMSurfaceView;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

import shm.list.core.holder.ViewHolderFactory;

/**
 * RNList's template engine: rows are built as SHMList's ViewHolderFactory builds them, from this
 * version's template views, and a clickable node reports its event through onItemClickWithTag.
 */
public class HolderFactory extends ViewHolderFactory {

    public HolderFactory(Context context) {
        super(context);
    }

    public ItemViewHolder createViewHolder(ViewGroup parent, String viewType, IListItemClickListener listener,
            int spanCount, View headerView) {
        SHMYogaLayout root = new SHMYogaLayout(parent.getContext());
        ItemViewHolder holder = new ItemViewHolder(root);
        // Adapts buildRow's NodeClick to this listener. The node's event string is passed as the
        // tag, and with a null listener taps are dropped.
        buildRow(root, viewType, holder, headerView, (position, tag) -> {
            if (listener != null) listener.onItemClickWithTag(position, tag);
        });
        return holder;
    }

    /**
     * Picks this package's view class for each node type, not the one the base class picks. For
     * any other type, such as "button", it returns null, and the row leaves that node out.
     */
    @Override
    protected BaseView createView(String type) {
        switch (type) {
            case "text": return new SHMRecycleTextView(context);
            case "title": return new SHMRecycleTitleView(context);
            case "image": return new SHMRecycleImageView(context);
            case "imageText": return new SHMRecycleImageTextView(context);
            case "imageLabel": return new ImageLabelView(context);
            case "progress": return new SHMRecycleProgressBar(context);
            case "video": return new SHMSurfaceView(context);
            default: return null;
        }
    }
}
