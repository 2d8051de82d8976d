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

import java.util.ArrayList;
import java.util.List;

import shm.list.core.util.DensityUtil;

/**
 * Builds a row's view tree from its template in TemplateManager: the template (a TempletBean tree
 * keyed by the row's view type) becomes an SHMYogaLayout with id root, and each child node a view
 * chosen by its "type": "view" (nested SHMYogaLayout holding its "children"), "text", "title",
 * "image", "imageText", "imageLabel", "progress", "video" (surface for the list player). A node of
 * any other type is left out. A node with "isClickAble" reports its "onPress" (else "pressEvent")
 * with the row's data index to the listener.
 */
public class ViewHolderFactory {
    private final Context context;

    public ViewHolderFactory(Context context) {
        this.context = context;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, String viewType, IListItemClickListener listener, int spanCount, View headerView) {
        TempletBean template = parseTemplate(TemplateManager.INSTANCE.getTemplateMaps().get(viewType));
        SHMYogaLayout root = new SHMYogaLayout(parent.getContext());
        root.setId(R.id.root);
        List<Object[]> clickable = new ArrayList<>();
        if (template != null) {
            root.setStyleBean(template);
            addChildren(root, template, clickable);
        }
        // The layout manager gives the row its column's width (parent width / spanCount).
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (template.getStyle() == null || template.getStyle().getWidth() <= 0) {
            root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        TemplateViewHolder holder = new TemplateViewHolder(root);
        for (Object[] entry : clickable) {
            TempletBean bean = (TempletBean) entry[1];
            String event = !TextUtils.isEmpty(bean.getOnPress()) ? bean.getOnPress() : bean.getPressEvent();
            ((View) entry[0]).setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - (headerView == null ? 0 : 1);
                if (listener != null && position >= 0) {
                    listener.onItemClick(position, event);
                }
            });
        }
        return holder;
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

    private void addChildren(SHMYogaLayout layout, TempletBean bean, List<Object[]> clickable) {
        if (bean.getChild() == null) {
            return;
        }
        for (TempletBean node : bean.getChild()) {
            View view = createView(node, clickable);
            if (view != null) {
                layout.addView(view);
                if (node.isClickAble()) {
                    clickable.add(new Object[]{view, node});
                }
            }
        }
    }

    private View createView(TempletBean node, List<Object[]> clickable) {
        String type = node.getType() == null ? "" : node.getType();
        if (type.equals("view")) {
            SHMYogaLayout layout = new SHMYogaLayout(context);
            layout.setStyleBean(node);
            addChildren(layout, node, clickable);
            return layout;
        }
        BaseView view;
        switch (type) {
            case "text":
                view = new SHMRecycleTextView(context);
                break;
            case "title":
                view = new SHMRecycleTitleView(context);
                break;
            case "image":
                view = new SHMRecycleImageView(context);
                break;
            case "imageText":
                view = new SHMRecycleImageTextView(context);
                break;
            case "imageLabel":
                view = new ImageLabelView(context);
                break;
            case "progress":
                view = new SHMRecycleProgressBar(context);
                break;
            case "video":
                view = new SHMSurfaceView(context);
                break;
            default:
                return null;
        }
        view.initLayoutParams(node);
        view.setTags(node.getContent());
        return (View) view;
    }
}
