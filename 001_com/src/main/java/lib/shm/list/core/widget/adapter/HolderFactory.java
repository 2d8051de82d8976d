package lib.shm.list.core.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetro.shihuimiao.R;
import com.jaltetro.shihuimiao.list.SHMList.refresh.IListItemClickListener;
import com.jaltetro.shihuimiao.list.SHMList.refresh.ImageLabelView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleImageTextView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleImageView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleProgressBar;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleTextView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleTitleView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMSurfaceView;
import com.jaltetro.shmlist.model.TempletBean;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;
import com.jaltetro.shmlist.template.TemplateManager;

import shm.list.core.util.DensityUtil;

/**
 * RNList's template engine, the twin of SHMList's ViewHolderFactory with this version's template views and click
 * listener: a row's template (a TempletBean tree in TemplateManager under the row's view type) becomes an
 * SHMYogaLayout with id root; each child node a view by its "type": "view" (nested SHMYogaLayout of its "children"),
 * "text", "title", "image", "imageText", "imageLabel", "progress", "video"; other types are left out. A node with
 * "isClickAble" reports its "onPress" (else "pressEvent") with the row's data index through onItemClickWithTag.
 */
public class HolderFactory {
    private final Context context;

    public HolderFactory(Context context) {
        this.context = context;
    }

    public ItemViewHolder createViewHolder(ViewGroup parent, String viewType, IListItemClickListener listener,
            int spanCount, View headerView) {
        Object template = TemplateManager.INSTANCE.getTemplateMaps().get(viewType);
        SHMYogaLayout root = new SHMYogaLayout(parent.getContext());
        root.setId(R.id.root);
        ItemViewHolder holder = new ItemViewHolder(root);
        TempletBean bean = template == null ? null
                : DensityUtil.getGson().fromJson(DensityUtil.getGson().toJson(template), TempletBean.class);
        if (bean != null) {
            root.setStyleBean(bean);
            addChildren(root, bean, holder, listener, headerView);
        }
        // The layout manager gives the row its column's width (parent width / spanCount).
        int height = bean == null ? ViewGroup.LayoutParams.WRAP_CONTENT : root.getLayoutParams().height;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return holder;
    }

    private void addChildren(SHMYogaLayout layout, TempletBean bean, ItemViewHolder holder,
            IListItemClickListener listener, View headerView) {
        if (bean.getChild() == null) return;
        for (TempletBean node : bean.getChild()) {
            View view = createView(node, holder, listener, headerView);
            if (view == null) continue;
            layout.addView(view);
            if (node.isClickAble()) {
                String tag = !TextUtils.isEmpty(node.getOnPress()) ? node.getOnPress() : node.getPressEvent();
                view.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition() - (headerView == null ? 0 : 1);
                    if (listener != null && position >= 0) listener.onItemClickWithTag(position, tag);
                });
            }
        }
    }

    private View createView(TempletBean node, ItemViewHolder holder, IListItemClickListener listener, View headerView) {
        String type = node.getType() == null ? "" : node.getType();
        BaseView view;
        switch (type) {
            case "view":
                SHMYogaLayout layout = new SHMYogaLayout(context);
                layout.setStyleBean(node);
                addChildren(layout, node, holder, listener, headerView);
                return layout;
            case "text": view = new SHMRecycleTextView(context); break;
            case "title": view = new SHMRecycleTitleView(context); break;
            case "image": view = new SHMRecycleImageView(context); break;
            case "imageText": view = new SHMRecycleImageTextView(context); break;
            case "imageLabel": view = new ImageLabelView(context); break;
            case "progress": view = new SHMRecycleProgressBar(context); break;
            case "video": view = new SHMSurfaceView(context); break;
            default: return null;
        }
        view.initLayoutParams(node);
        view.setTags(node.getContent());
        return (View) view;
    }
}
