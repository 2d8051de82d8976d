/*
 * Lays out child views with the Yoga flexbox engine. Each child view gets a YogaNode under this
 * layout's root node, styled from a StyleTempletBean, and Yoga's computed frames are then applied
 * to the Android views. A nested SHMYogaLayout contributes its own root node as the child node.
 * Only the outermost layout, whose parent is not an SHMYogaLayout, runs measureRoot; inner ones
 * report the sizes that calculation left on their nodes. setStyleBean must run before setData,
 * which does nothing while no template is set, and the remove overrides keep viewNodes in step
 * with the Android children.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.YogaPositionType;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.facebook.yoga.YogaMeasureOutput;
import shm.list.core.util.BackgroundUtils;
import shm.list.core.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class SHMYogaLayout extends ViewGroup implements BaseView<HashMap<String, Object>> {

    /**
     * Maps each child view to its YogaNode. removeNode uses it to find the node to detach, and
     * addView treats a view already present as known and creates no node for it.
     */
    private final Map<View, YogaNode> viewNodes;
    /**
     * This layout's own node, whose data is this view. A parent SHMYogaLayout attaches this same
     * node into its tree instead of creating one.
     */
    private final YogaNode rootNode;
    /**
     * Set by setStyleBean. setData reads its visible key and height key from it, and
     * setBackgroundColor passes it on.
     */
    private TempletBean templet;
    /*
     * 根据容器的的测量值，计算容器内部view的值
     */
    public static class ViewMeasureFunction implements YogaMeasureFunction {
        /**
         * Measures the view held as node data using specs built from Yoga's size and mode, and
         * returns its measured size. A missing view or a nested SHMYogaLayout reports 0×0 from
         * here.
         */
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                       YogaMeasureMode heightMode) {
            View view = (View) node.getData();
            if (view != null && !(view instanceof SHMYogaLayout)) {
                // The float sizes are truncated, e.g. 120.7 becomes 120. A NaN size, as Yoga gives
                // for an undefined dimension, casts to 0.
                view.measure(
                        MeasureSpec.makeMeasureSpec((int) width, toMeasureSpecMode(widthMode)),
                        MeasureSpec.makeMeasureSpec((int) height, toMeasureSpecMode(heightMode)));

                return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
            }

            return YogaMeasureOutput.make(0, 0);
        }

        /**
         * EXACTLY and AT_MOST map one to one; UNDEFINED and any other value become UNSPECIFIED.
         */
        private int toMeasureSpecMode(final YogaMeasureMode yogaMeasureMode) {

            if (yogaMeasureMode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.AT_MOST;
            } else if (yogaMeasureMode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.EXACTLY;
            }
            return MeasureSpec.UNSPECIFIED;
        }
    }

    public SHMYogaLayout(Context context) {
        this(context, null);
    }

    public SHMYogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The root starts as a leaf measured by ViewMeasureFunction. Because its data is this layout,
     * that function yields 0×0 until a child is added.
     */
    public SHMYogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootNode = YogaNodeFactory.create();
        viewNodes = new HashMap<>();
        rootNode.setData(this);
        rootNode.setMeasureFunction(new ViewMeasureFunction());
    }

    @Override
    @SuppressWarnings("all")
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Yoga does not allow a measure function on a node that has children, so it is cleared
        // before any child node is attached.
        rootNode.setMeasureFunction(null);
        super.addView(child, index, params);
        // A view already in viewNodes, such as one passed with its node through addView(View,
        // YogaNode), is added as an Android child only. Its node is not appended under rootNode
        // here.
        if (viewNodes.containsKey(child)) {
            return;
        }

        final YogaNode childNode;

        // A nested layout's root node keeps the data and measure state it already has, so its
        // whole subtree hangs under this root as one branch.
        if (child instanceof SHMYogaLayout) {
            childNode = ((SHMYogaLayout) child).getYogaNode();
        } else {
            if (viewNodes.containsKey(child)) {
                childNode = viewNodes.get(child);
            } else {
                childNode = YogaNodeFactory.create();
            }

            childNode.setData(child);
            childNode.setMeasureFunction(new ViewMeasureFunction());
        }
        // This class's own getStyle returns null, so for a nested SHMYogaLayout applyLayoutParams
        // returns at once and its style comes only from setStyleBean.
        if (child instanceof BaseView) {
            BaseView baseView = (BaseView) child;
            applyLayoutParams(baseView.getStyle(), childNode, baseView);
        }
        viewNodes.put(child, childNode);
        // Nodes are always appended last whatever index was given, so Yoga's order follows the
        // order of addition even when the Android index differs.
        rootNode.addChildAt(childNode, rootNode.getChildCount());
    }

    /**
     * 添加view
     *
     * @param view 要添加的view
     * @param node view的YogaNode
     */
    public void addView(View view, YogaNode node) {
        // Registering the node first makes the overriding addView see the view as known and skip
        // creating a node.
        viewNodes.put(view, node);
        addView(view);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any non-null params pass, since instanceof is false only for null.
        return p instanceof ViewGroup.LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(this.getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new ViewGroup.LayoutParams(layoutParams);
    }

    /**
     * 获取当前布局的YogaNode实例对象
     *
     * @return 当前布局的YogaNode实例对象
     */
    public YogaNode getYogaNode() {
        return rootNode;
    }

    /**
     * 获取当View的YogaNode实例对象
     *
     * @param childView 当前容器下的View
     * @return 当前子布局的YogaNode对象
     */
    public YogaNode getYogaNodeForView(View childView) {
        // Returns null for a view that was never registered through this class or has been
        // removed.
        return viewNodes.get(childView);
    }

    /**
     * 重新计算指定View的尺寸
     *
     * @param view 要更新计算尺寸的view
     */
    public void invalidate(View view) {
        // For a nested layout, the call is forwarded to each child node whose data is an
        // SHMYogaLayout, and each forwards it on with the same view; this layout is then
        // invalidated. For any other view, a registered one only has its node marked dirty and
        // returns without invalidate(), while an unregistered one falls through to invalidate().
        if (view instanceof SHMYogaLayout) {
            for (int i = 0, count = rootNode.getChildCount(); i < count; i++) {
                YogaNode child = rootNode.getChildAt(i);
                if (child.getData() instanceof SHMYogaLayout) {
                    ((SHMYogaLayout) child.getData()).invalidate(view);
                }
            }
        } else {
            if (viewNodes.containsKey(view)) {
                YogaNode node = viewNodes.get(view);
                node.dirty();
                return;
            }
        }
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the outermost layout computes the tree, pinning the root to the exact bounds it was
        // given. A nested layout just places the frames its ancestor already computed.
        if (!(getParent() instanceof SHMYogaLayout)) {
            measureRoot(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }

        // Offsets start at zero because frames are applied relative to this layout.
        applyLayoutRecursive(rootNode, 0, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A nested layout skips the calculation and reports the size its node received from the
        // ancestor's last calculateLayout.
        if (!(getParent() instanceof SHMYogaLayout)) {
            measureRoot(widthMeasureSpec, heightMeasureSpec);
        }

        // Fractional sizes round to the nearest pixel, e.g. 99.6 becomes 100.
        setMeasuredDimension(Math.round(rootNode.getLayoutWidth()), Math.round(rootNode.getLayoutHeight()));
    }

    @Override
    public void removeAllViews() {
        // Nodes are detached before the super call, while getChildAt still returns each view.
        // Passing false skips an immediate recalculation, since removeAllViews requests a layout
        // pass anyway.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            removeNode(getChildAt(i), false);
        }
        super.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        // The InLayout variants request no layout, so removeNode recalculates the root itself.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            removeNode(getChildAt(i), true);
        }
        super.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        removeNode(view, false);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The child is looked up before super removes it, because afterwards the index names a
        // different view or none.
        removeNode(getChildAt(index), false);
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        removeNode(view, true);
        super.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        // Visits start to start+count-1, e.g. start 2 and count 3 detach the nodes of children 2,
        // 3 and 4 before the views shift.
        for (int i = start; i < start + count; i++) {
            removeNode(getChildAt(i), false);
        }
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        for (int i = start; i < start + count; i++) {
            removeNode(getChildAt(i), true);
        }
        super.removeViewsInLayout(start, count);
    }

    @Override
    public void setBackgroundColor(Object backgroundColor) {
        BackgroundUtils.applyBackground(this, backgroundColor, templet);
    }

    @Override
    public void setData(HashMap<String, Object> data) {
        // Without a template from setStyleBean, data is ignored entirely.
        if (templet == null) {
            return;
        }
        String valueExpression = templet.getVisible();
        ViewParent parent = getParent();
        // A missing visible key or a null value shows the view. Otherwise the value's string form
        // goes through Boolean.valueOf, so only "true" in any letter case shows it, while "yes" or
        // 1 hides it.
        if (TextUtils.isEmpty(valueExpression) || data.get(valueExpression) == null) {
            setVisibility(View.VISIBLE);
            // The node in the parent's tree is switched as well, because Android visibility alone
            // does not change what Yoga lays out.
            if (parent != null && parent instanceof SHMYogaLayout) {
                ((SHMYogaLayout) getParent()).getYogaNodeForView(this)
                        .setDisplay(YogaDisplay.FLEX);
            }
        } else {
            setVisibility(Boolean.valueOf(String.valueOf(data.get(valueExpression))) ? View.VISIBLE :
                    View.GONE);
            if (parent != null && parent instanceof SHMYogaLayout) {
                ((SHMYogaLayout) getParent()).getYogaNodeForView(this)
                        .setDisplay(Boolean.valueOf(String.valueOf(data.get(valueExpression))) ? YogaDisplay.FLEX :
                                YogaDisplay.NONE);
            }
        }

        // The template's height names a key in data whose value is read as a Double in dp. Passing
        // width 0 makes setWH use WRAP_CONTENT.
        if (!TextUtils.isEmpty(templet.getHeight())) {
            setWH(0, ((Double) data.get(String.valueOf(templet.getHeight()))).intValue());
        }
    }

    /**
     * Stores the template, pushes its style onto this layout's node, and installs WRAP_CONTENT
     * params. Either side is replaced by the style's dp size converted to pixels when that size is
     * positive.
     */
    public void setStyleBean(TempletBean templetBean) {
        templet = templetBean;
        if (templetBean == null) {
            return;
        }
        StyleTempletBean bean = templetBean.getStyle();
        // Styling the own node means a later addView into a parent SHMYogaLayout reuses this
        // already styled node.
        applyLayoutParams(bean, getYogaNode(), this);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bean != null) {
            if (bean.getWidth() > 0) {
                layoutParams.width = DensityUtil.dp2px(getContext(), bean.getWidth());
            }

            if (bean.getHeight() > 0) {
                layoutParams.height = DensityUtil.dp2px(getContext(), bean.getHeight());
            }
        }
        setLayoutParams(layoutParams);

    }

    /**
     * Sizes this layout both as a view and as a node, and computes the node. It then marks each
     * child node and recomputes every ancestor's node up the chain of SHMYogaLayouts.
     */
    @Override
    public void setWH(int widthDp, int heightDp) {
        // Arguments are in dp. A width of 0 becomes WRAP_CONTENT, while a height of 0 stays
        // 0.
        int width = DensityUtil.dp2px(getContext(), widthDp);
        int height = DensityUtil.dp2px(getContext(), heightDp);
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Params are created only when missing; the next two lines overwrite both sides either
        // way.
        if (getLayoutParams() == null)
            setLayoutParams(new ViewGroup.LayoutParams(width, height));

        getLayoutParams().height = height;
        getLayoutParams().width = width;

        // The node gets the same pixel values as the LayoutParams; WRAP_CONTENT gives it an auto
        // width.
        getYogaNode().setHeight((float) height);

        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            getYogaNode().setWidthAuto();
        } else {
            getYogaNode().setWidth((float) width);
        }

        // Computes this subtree at once, using the same pixel values as the owner size.
        getYogaNode().calculateLayout((float) width, (float) height);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Marks each child's node dirty so leaf measure functions run again on the next
            // calculation.
            invalidate(getChildAt(i));
        }
        markDirtyUp(this);
    }

    /**
     * 释放数据
     */
    @Override
    public void releaseData() {
        // removeAllViewsInLayout detaches each registered child's node. Clearing afterwards drops
        // any entries left for views that are no longer children.
        removeAllViewsInLayout();
        viewNodes.clear();
    }

    /**
     * Places each view from its node's frame and recurses. Descent continues only from this
     * layout's own root (view == this) or from nodes whose view is not an SHMYogaLayout, so a
     * nested layout's children are left to its own onLayout.
     */
    public void applyLayoutRecursive(YogaNode node, float xOffset, float yOffset) {
        View view = (View) node.getData();
        if (view != null && view != this) {
            // A GONE view is neither measured nor placed, and its subtree is skipped.
            if (view.getVisibility() == View.GONE) {
                return;
            }
            int left = Math.round(node.getLayoutX() + xOffset);
            int top = Math.round(node.getLayoutY() + yOffset);

            // Forces the view to Yoga's size, e.g. a node 120.4 wide gets an exact 120 px spec.
            view.measure(MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutHeight()), MeasureSpec.EXACTLY));
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }

        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            if (this.equals(view)) {
                // The root's own position is not added, because the root's children are placed
                // relative to this layout.
                applyLayoutRecursive(node.getChildAt(i), xOffset, yOffset);

            } else if (!(view instanceof SHMYogaLayout)) {
                // Other nodes pass their own position down, e.g. a node at x 10 under offset 5
                // gives its children offset 15.
                applyLayoutRecursive(node.getChildAt(i), node.getLayoutX() + xOffset, node.getLayoutY() + yOffset);
            }
        }
    }

    /**
     * Turns a CSS-style keyword into a Yoga enum constant name; any unlisted value, including
     * "flex-start", yields FLEX_START. The result goes to YogaAlign.valueOf or
     * YogaJustify.valueOf, so it must name a constant of that enum.
     */
    private String toYogaEnumName(String name) {
        switch (name) {
            case "center":
                return "CENTER";
            case "flex-end":
                return "FLEX_END";
            case "stretch":
                return "STRETCH";
            case "baseline":
                return "BASELINE";
            case "space-between":
                return "SPACE_BETWEEN";
            case "space-around":
                return "SPACE_AROUND";
            default:
                return "FLEX_START";
        }
    }

    /**
     * Copies style fields onto the node, converting dp to pixels. Spacing, offset and min/max
     * fields are skipped when negative, while width, height, flex, flexGrow and flexShrink must be
     * above 0. The node is then computed at once.
     */
    public void applyLayoutParams(StyleTempletBean btCfg, YogaNode node, BaseView v) {
        if (btCfg == null) {
            return;
        }
        if (!TextUtils.isEmpty(btCfg.getPosition())) {
            // Edge offsets are set only for absolute positioning; any other position value sets
            // nothing.
            if ("absolute".equals(btCfg.getPosition())) {
                node.setPositionType(YogaPositionType.ABSOLUTE);

                if (btCfg.getLeft() >= 0) {
                    node.setPosition(YogaEdge.LEFT, DensityUtil.dp2px(getContext(), btCfg.getLeft()));
                }

                if (btCfg.getTop() >= 0) {
                    node.setPosition(YogaEdge.TOP, DensityUtil.dp2px(getContext(), btCfg.getTop()));
                }

                if (btCfg.getRight() >= 0) {
                    node.setPosition(YogaEdge.RIGHT, DensityUtil.dp2px(getContext(), btCfg.getRight()));
                }

                if (btCfg.getBottom() >= 0) {
                    node.setPosition(YogaEdge.BOTTOM, DensityUtil.dp2px(getContext(), btCfg.getBottom()));
                }

                if (btCfg.getStart() >= 0) {
                    node.setPosition(YogaEdge.START, DensityUtil.dp2px(getContext(), btCfg.getStart()));
                }

                if (btCfg.getEnd() >= 0) {
                    node.setPosition(YogaEdge.END, DensityUtil.dp2px(getContext(), btCfg.getEnd()));
                }
            }
        }

        if (!TextUtils.isEmpty(btCfg.getAlignItems())) {
            node.setAlignItems(YogaAlign.valueOf(toYogaEnumName(btCfg.getAlignItems())));
        }

        if (btCfg.getFlexGrow() > 0) {
            node.setFlexGrow(btCfg.getFlexGrow());
        }

        if (!TextUtils.isEmpty(btCfg.getAlignSelf())) {
            node.setAlignSelf(YogaAlign.valueOf(toYogaEnumName(btCfg.getAlignSelf())));
        }

        if (!TextUtils.isEmpty(btCfg.getJustifyContent())) {
            node.setJustifyContent(YogaJustify.valueOf(toYogaEnumName(btCfg.getJustifyContent())));
        }

        // Always set, so any value other than "row", including null, gives COLUMN.
        if ("row".equals(btCfg.getFlexDirection())) {
            node.setFlexDirection(YogaFlexDirection.ROW);
        } else {
            node.setFlexDirection(YogaFlexDirection.COLUMN);
        }

        if (btCfg.getFlex() > 0) {
            node.setFlex(btCfg.getFlex());
        }

        if (btCfg.getFlexShrink() > 0) {
            node.setFlexShrink(btCfg.getFlexShrink());
        }

        // A value of 0 passes the check and is set. Yoga lets a specific edge override ALL, so
        // margin 8 with marginTop 4 gives 4 on top and 8 on the other edges, in dp before
        // conversion.
        if (btCfg.getMargin() >= 0) {
            node.setMargin(YogaEdge.ALL, DensityUtil.dp2px(getContext(), btCfg.getMargin()));
        }

        if (btCfg.getMarginTop() >= 0) {
            node.setMargin(YogaEdge.TOP, DensityUtil.dp2px(getContext(), btCfg.getMarginTop()));
        }

        if (btCfg.getMarginLeft() >= 0) {
            node.setMargin(YogaEdge.LEFT, DensityUtil.dp2px(getContext(), btCfg.getMarginLeft()));
        }

        if (btCfg.getMarginRight() >= 0) {
            node.setMargin(YogaEdge.RIGHT, DensityUtil.dp2px(getContext(), btCfg.getMarginRight()));
        }

        if (btCfg.getMarginBottom() >= 0) {
            node.setMargin(YogaEdge.BOTTOM, DensityUtil.dp2px(getContext(), btCfg.getMarginBottom()));
        }

        if (btCfg.getMarginVertical() >= 0) {
            node.setMargin(YogaEdge.VERTICAL, DensityUtil.dp2px(getContext(), btCfg.getMarginVertical()));
        }

        if (btCfg.getMarginHorizontal() >= 0) {
            node.setMargin(YogaEdge.HORIZONTAL, DensityUtil.dp2px(getContext(), btCfg.getMarginHorizontal()));
        }

        if (btCfg.getMarginStart() >= 0) {
            node.setMargin(YogaEdge.START, DensityUtil.dp2px(getContext(), btCfg.getMarginStart()));
        }

        if (btCfg.getMarginEnd() >= 0) {
            node.setMargin(YogaEdge.END, DensityUtil.dp2px(getContext(), btCfg.getMarginEnd()));
        }

        if (btCfg.getPadding() >= 0) {
            node.setPadding(YogaEdge.ALL, DensityUtil.dp2px(getContext(), btCfg.getPadding()));
        }

        if (btCfg.getPaddingLeft() >= 0) {
            node.setPadding(YogaEdge.LEFT, DensityUtil.dp2px(getContext(), btCfg.getPaddingLeft()));
        }

        if (btCfg.getPaddingRight() >= 0) {
            node.setPadding(YogaEdge.RIGHT, DensityUtil.dp2px(getContext(), btCfg.getPaddingRight()));
        }

        if (btCfg.getPaddingTop() >= 0) {
            node.setPadding(YogaEdge.TOP, DensityUtil.dp2px(getContext(), btCfg.getPaddingTop()));
        }

        if (btCfg.getPaddingBottom() >= 0) {
            node.setPadding(YogaEdge.BOTTOM, DensityUtil.dp2px(getContext(), btCfg.getPaddingBottom()));
        }

        if (btCfg.getPaddingVertical() >= 0) {
            node.setPadding(YogaEdge.VERTICAL, DensityUtil.dp2px(getContext(), btCfg.getPaddingVertical()));
        }

        if (btCfg.getPaddingHorizontal() >= 0) {
            node.setPadding(YogaEdge.HORIZONTAL, DensityUtil.dp2px(getContext(), btCfg.getPaddingHorizontal()));
        }

        if (btCfg.getPaddingStart() >= 0) {
            node.setPadding(YogaEdge.START, DensityUtil.dp2px(getContext(), btCfg.getPaddingStart()));
        }

        if (btCfg.getPaddingEnd() >= 0) {
            node.setPadding(YogaEdge.END, DensityUtil.dp2px(getContext(), btCfg.getPaddingEnd()));
        }

        if (btCfg.getWidth() > 0) {
            node.setWidth(DensityUtil.dp2px(getContext(), btCfg.getWidth()));
        }

        if (btCfg.getHeight() > 0) {
            node.setHeight(DensityUtil.dp2px(getContext(), btCfg.getHeight()));
        }

        // Min and max also accept 0, so a maxWidth of 0 caps the node at zero width.
        if (btCfg.getMinWidth() >= 0) {
            node.setMinWidth(DensityUtil.dp2px(getContext(), btCfg.getMinWidth()));
        }

        if (btCfg.getMinHeight() >= 0) {
            node.setMinHeight(DensityUtil.dp2px(getContext(), btCfg.getMinHeight()));
        }

        if (btCfg.getMaxHeight() >= 0) {
            node.setMaxHeight(DensityUtil.dp2px(getContext(), btCfg.getMaxHeight()));
        }

        if (btCfg.getMaxWidth() >= 0) {
            node.setMaxWidth(DensityUtil.dp2px(getContext(), btCfg.getMaxWidth()));
        }
        // Computes with a 0×0 owner size right after styling; the outermost layout recalculates
        // later in measureRoot with NaN.
        node.calculateLayout(0.0f, 0.0f);
    }

    /**
     * An exact mode pins the root size, any other mode frees the size an earlier pass pinned, and
     * an at-most mode also caps it. NaN leaves the owner size undefined, so the node's own
     * constraints decide.
     */
    private void measureRoot(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            rootNode.setHeight((float) height);
        } else {
            rootNode.setHeightAuto();
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            rootNode.setWidth((float) width);
        } else {
            rootNode.setWidthAuto();
        }
        // The cap is only ever set, never cleared here, so a max from an earlier AT_MOST pass
        // remains when a later pass is EXACTLY or UNSPECIFIED.
        if (heightMode == MeasureSpec.AT_MOST) {
            rootNode.setMaxHeight((float) height);
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            rootNode.setMaxWidth((float) width);
        }

        rootNode.calculateLayout(Float.NaN, Float.NaN);
    }


    /**
     * Detaches the view's node from whichever node owns it, clears its data and forgets the view;
     * unknown views are ignored. With requestLayout the root is recomputed with an undefined owner
     * size.
     */
    private void removeNode(View view, boolean requestLayout) {
        YogaNode node = viewNodes.get(view);

        if (node == null) {
            return;
        }

        YogaNode parent = node.getOwner();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).equals(node)) {
                parent.removeChildAt(i);
                break;
            }
        }
        node.setData(null);
        viewNodes.remove(view);

        if (requestLayout) {
            rootNode.calculateLayout(Float.NaN, Float.NaN);
        }
    }

    /**
     * Walks up through SHMYogaLayout parents and recomputes each layout's owner node with a 0×0
     * owner size. It stops at the first layout whose node has no owner, or whose parent is not an
     * SHMYogaLayout.
     */
    private void markDirtyUp(SHMYogaLayout node) {
        if (node.getYogaNode() == null || node.getYogaNode().getOwner() == null) {
            return;
        }
        node.getYogaNode().getOwner().calculateLayout(0, 0);
        if (node.getParent() != null && node.getParent() instanceof SHMYogaLayout) {
            markDirtyUp((SHMYogaLayout) node.getParent());
        }
    }

    /**
     * Empty: this layout takes no action for these BaseView hooks.
     */
    @Override
    public void isVisiable(boolean isVisiable) {

    }

    @Override
    public void setTags(Object data) {

    }

    @Override
    public void setColor(Object data) {

    }

    @Override
    public void initLayoutParams(TempletBean data) {

    }

    @Override
    public Resources getBaseViewResources() {
        return null;
    }

    @Override
    public StyleTempletBean getStyle() {
        return null;
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }
}
