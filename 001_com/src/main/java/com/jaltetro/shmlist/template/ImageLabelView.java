/*
 * Shows a text label over an image stretched to fill the view, both built from one template bean.
 * initLayoutParams keeps the bean, derives a separate text template and image template from it,
 * adds both children, sizes this view and asks a flex parent to relayout. getStyle then exposes
 * only the outer layout fields, while isVisiable and setTags pass state on to the view, its flex
 * node and its children.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaNode;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

/**
 * 背景图片与文字标签叠加显示的组合控件
 **/
public class ImageLabelView extends SHMYogaLayout {
    /**
     * Template from the last initLayoutParams call; null before that or when null was passed.
     * getStyle and setTags read it.
     */
    private TempletBean templetBean;

    public ImageLabelView(Context context) {
        this(context, null);
    }

    /**
     * 用自定义tag记录可见性
     *
     * @param visiable
     */
    private void setVisableTag(String visiable) {
        // Stores the bean's raw visibility string, not the boolean state, under a view tag id.
        setTag(R.id.tag_visiable_id, visiable);
    }

    /**
     * Both children are created in initLayoutParams and stay null until it runs.
     */
    private SHMRecycleImageView imageView;
    private SHMRecycleTextView labelView;

    public ImageLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public Resources getBaseViewResources() {
        return null;
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }


    /**
     * Returns a new style holding only margins, minimum sizes, alignSelf, width and height, so
     * padding and flex fields stay unset. With no bean, or a bean without a style, the result is
     * an empty style.
     */
    @Override
    public StyleTempletBean getStyle() {
        StyleTempletBean style = new StyleTempletBean();
        if (templetBean != null) {
            StyleTempletBean temStyle = templetBean.getStyle();
            if (temStyle != null) {
                style.setMargin(temStyle.getMargin());
                style.setMarginLeft(temStyle.getMarginLeft());
                style.setMarginTop(temStyle.getMarginTop());
                style.setMarginRight(temStyle.getMarginRight());
                style.setMarginBottom(temStyle.getMarginBottom());
                style.setMarginVertical(temStyle.getMarginVertical());
                style.setMarginHorizontal(temStyle.getMarginHorizontal());
                style.setMinHeight(temStyle.getMinHeight());
                style.setMinWidth(temStyle.getMinWidth());
                style.setAlignSelf(temStyle.getAlignSelf());
                style.setHeight(temStyle.getHeight());
                style.setWidth(temStyle.getWidth());
            }
        }
        return style;
    }

    @Override
    public void initLayoutParams(TempletBean bean) {
        templetBean = bean;
        if (bean == null) {
            return;
        }
        // The code below reads bean.getStyle() without a null check, so the bean must carry a
        // style.
        setStyleBean(bean);
        templetBean.getStyle().setJustifyContent("flex-start");
        /*
           1.1 图
         */
        imageView = new SHMRecycleImageView(getContext());
        // The image fills the whole view.
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        /*
           1.2  文
         */
        labelView = new SHMRecycleTextView(getContext());
        // The label gets its own template with the text fields plus the outer padding and height,
        // so that padding applies inside the label and not to the image.
        TempletBean textTemplet = new TempletBean();
        textTemplet.setColor(bean.getColor());
        textTemplet.setTextAlign(bean.getTextAlign());
        textTemplet.setFontSize(bean.getFontSize());
        textTemplet.setLines(bean.getLines());
        textTemplet.setContent(bean.getContent());
        StyleTempletBean textStyleBean = new StyleTempletBean();
        textStyleBean.setPaddingHorizontal(bean.getStyle().getPaddingHorizontal());
        textStyleBean.setPaddingVertical(bean.getStyle().getPaddingVertical());
        textStyleBean.setHeight(bean.getStyle().getHeight());
        textTemplet.setStyle(textStyleBean);
        textTemplet.setVisible(bean.getVisible());
        labelView.initLayoutParams(textTemplet);
        // The label wraps its text width and fills the height.
        FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //2.数据
        /*
          2.1 图片管理
         */
        TempletBean imgTempletBean = new TempletBean();
        imgTempletBean.setVisible(bean.getVisible());//显隐
        StyleTempletBean imgStyle = new StyleTempletBean();
        // Absolute position with all four insets at 0 pins the image to the view's edges. Stretch
        // mode and FIT_XY then scale it to fill them without keeping its aspect ratio.
        imgStyle.setPosition("absolute");
        imgStyle.setLeft(0);
        imgStyle.setTop(0);
        imgStyle.setRight(0);
        imgStyle.setBottom(0);
        imgTempletBean.setResizeMode("stretch");
        imgStyle.setHeight(templetBean.getStyle().getHeight());
        imgTempletBean.setStyle(imgStyle);
        imageView.initLayoutParams(imgTempletBean);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A placeholder is loaded at once, and setTags later leaves the image alone so the
        // placeholder stays.
        if (templetBean.getPlaceImage() != null) {
            imageView.setData(templetBean.getPlaceImage());
        }
        // The image is added before the label, so the label is drawn on top of it.
        addView(imageView, imageViewParams);
        /*
          2.2  文字管理
         */
        addView(labelView, labelViewParams);
        // set layout params
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            // 避免无layoutParam属性的情况
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only positive sizes override the params, and they are passed through DensityUtil.dp2px
        // first. A value of 0 or less keeps the existing size, or WRAP_CONTENT.
        if (templetBean.getStyle().getWidth() > 0) {
            params.width = DensityUtil.dp2px(getContext(), templetBean.getStyle().getWidth());
        }
        if (templetBean.getStyle().getHeight() > 0) {
            params.height = DensityUtil.dp2px(getContext(), templetBean.getStyle().getHeight());
        }
        setLayoutParams(params);
        // A flex parent is invalidated for this child after the size change.
        ViewParent viewParent = getParent();
        if (viewParent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) viewParent).invalidate(this);
        }
        // 记录可见性标记
        setVisableTag(bean.getVisible());
    }

    @Override
    public void isVisiable(boolean isVisiable) {
        if (isVisiable) {
            setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the view takes no space.
            setVisibility(GONE);
        }
        ViewParent viewParent = getParent();
        if (viewParent == null || !(viewParent instanceof SHMYogaLayout)) {
            return;
        }
        // Under a flex parent, the Yoga node's display follows the visibility too. NONE drops the
        // node out of flex layout, and FLEX gives it space again.
        YogaNode yogaNode = ((SHMYogaLayout) getParent()).getYogaNodeForView(this);
        yogaNode.setDisplay(isVisiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
        ((SHMYogaLayout) getParent()).invalidate(this);
    }

    @Override
    public void setTags(Object tag) {
        // This needs an earlier initLayoutParams call with a non-null bean, because that call sets
        // labelView and templetBean. The label always takes the tag. The image takes it only when
        // there is no placeholder, so the placeholder is not overwritten.
        labelView.setTags(tag);
        if (templetBean.getPlaceImage() == null) {// 无占位图时图片也使用传入的数据
            imageView.setTags(tag);
        }
    }
}
