package shm.list.core.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetro.shihuimiao.R;
import com.jaltetro.shmlist.model.TempletBean;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.IListItemClickListener;
import com.jaltetro.shmlist.template.ImageLabelView;
import com.jaltetro.shmlist.template.SHMRecycleImageTextView;
import com.jaltetro.shmlist.template.SHMRecycleImageView;
import com.jaltetro.shmlist.template.SHMRecycleProgressBar;
import com.jaltetro.shmlist.template.SHMRecycleTextView;
import com.jaltetro.shmlist.template.SHMRecycleTitleView;
import com.jaltetro.shmlist.template.SHMSurfaceView;
import com.jaltetro.shmlist.template.SHMYogaLayout;
import com.jaltetro.shmlist.template.TemplateManager;

import shm.list.core.util.DensityUtil;

/**
 * Builds a row's view tree from its template in TemplateManager: the template (a TempletBean tree
 * keyed by the row's view type) becomes an SHMYogaLayout with id root, and each child node a view
 * chosen by its "type": "view" (nested SHMYogaLayout holding its "children"), "text", "title",
 * "image", "imageText", "imageLabel", "progress", "video" (surface for the list player). A node of
 * any other type is left out. A node with "isClickAble" reports its "onPress" (else "pressEvent")
 * with the row's data index to the listener. RNList's HolderFactory builds its rows here too, with
 * its own template views and listener.
 */
public class ViewHolderFactory {
    protected final Context context;

    public ViewHolderFactory(Context context) {
        this.context = context;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, String viewType, IListItemClickListener listener, int spanCount, View headerView) {
        SHMYogaLayout root = new SHMYogaLayout(parent.getContext());
        TemplateViewHolder holder = new TemplateViewHolder(root);
        buildRow(root, viewType, holder, headerView, (position, event) -> {
            if (listener != null) {
                listener.onItemClick(position, event);
            }
        });
        return holder;
    }

    /**
     * A tap on a clickable node: the row's data index and the node's event.
     */
    protected interface NodeClick {
        void onClick(int position, String event);
    }

    /**
     * Fills root, the itemView of holder, from the template of viewType. A tap on a clickable node
     * reaches click with the holder's position less the header row, unless that is below 0.
     */
    protected void buildRow(SHMYogaLayout root, String viewType, RecyclerView.ViewHolder holder, View headerView, NodeClick click) {
        TempletBean template = parseTemplate(TemplateManager.INSTANCE.getTemplateMaps().get(viewType));
        root.setId(R.id.root);
        if (template != null) {
            root.setStyleBean(template);
            addChildren(root, template, holder, headerView, click);
        }
        // The layout manager gives the row its column's width (parent width / spanCount).
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (template.getStyle() == null || template.getStyle().getWidth() <= 0) {
            root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private TempletBean parseTemplate(Object template) {
        if (template == null) {
            return null;
        }
        try {
            return DensityUtil.getGson().fromJson(DensityUtil.getGson().toJson(template), TempletBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void addChildren(SHMYogaLayout layout, TempletBean bean, RecyclerView.ViewHolder holder, View headerView, NodeClick click) {
        if (bean.getChild() == null) {
            return;
        }
        for (TempletBean node : bean.getChild()) {
            View view;
            if ("view".equals(node.getType())) {
                SHMYogaLayout nested = new SHMYogaLayout(context);
                nested.setStyleBean(node);
                addChildren(nested, node, holder, headerView, click);
                view = nested;
            } else {
                BaseView templateView = createView(node.getType() == null ? "" : node.getType());
                if (templateView == null) {
                    continue;
                }
                templateView.initLayoutParams(node);
                templateView.setTags(node.getContent());
                view = (View) templateView;
            }
            layout.addView(view);
            if (node.isClickAble()) {
                String event = !TextUtils.isEmpty(node.getOnPress()) ? node.getOnPress() : node.getPressEvent();
                view.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition() - (headerView == null ? 0 : 1);
                    if (position >= 0) {
                        click.onClick(position, event);
                    }
                });
            }
        }
    }

    /**
     * This version's template view for a node type other than "view"; null leaves the node out.
     */
    protected BaseView createView(String type) {
        switch (type) {
            case "text":
                return new SHMRecycleTextView(context);
            case "title":
                return new SHMRecycleTitleView(context);
            case "image":
                return new SHMRecycleImageView(context);
            case "imageText":
                return new SHMRecycleImageTextView(context);
            case "imageLabel":
                return new ImageLabelView(context);
            case "progress":
                return new SHMRecycleProgressBar(context);
            case "video":
                return new SHMSurfaceView(context);
            default:
                return null;
        }
    }
}
