/*
 * Builds a label from a TempletBean. A stretched image is positioned absolutely to fill the
 * layout, and a text view drawn over it carries the text fields. initLayoutParams must run with
 * non-null data before setTags, because it creates both child views and stores templetBean, and
 * setTags reads both. getStyle returns only the bean's margin, min-size, alignSelf, width and
 * height. isVisiable keeps the Yoga display in step with Android visibility when the parent is a
 * SHMYogaLayout.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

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
import com.jaltetro.shmlist.template.SHMYogaLayout;

public class ImageLabelView extends SHMYogaLayout {
  public TempletBean templetBean;
  public SHMRecycleImageView imageView;
  public SHMRecycleTextView textView;
  public ImageLabelView(Context context) {
    this(context,null);
  }

  public ImageLabelView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public ImageLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setTags(Object objTag) {
      textView.setTags(objTag);
      // When the bean has a placeholder image, only the text view receives the tags and the image
      // keeps the placeholder set in initLayoutParams.
      if(templetBean.getPlaceImage() ==null){
        imageView.setTags(objTag);
      }
  }

  @Override
  public Drawable getCustomViewBackground() {
    return null;
  }

  @Override
  public Resources getBaseViewResources() {
    return null;
  }

  @Override
  public void initLayoutParams(TempletBean data) {
    // Stored before the null check, so a call with null clears the bean, and getStyle then returns
    // an empty style.
    templetBean=data;
    if(data==null){
      return;
    }
    setStyleBean(templetBean);
    templetBean.getStyle().setJustifyContent("flex-start");
      // Each call creates and adds a new image and text pair next to any children already present.
      imageView=new SHMRecycleImageView(getContext());
      FrameLayout.LayoutParams imageViewLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
      //文字按钮
      textView=new SHMRecycleTextView(getContext());
      //赋值文字
      TempletBean textTempletBean=new TempletBean();
      // The text bean copies only color, alignment, font size, lines, content, horizontal and
      // vertical padding, height and visibility. Margins and width stay on the outer label.
      textTempletBean.setColor(data.getColor());
      textTempletBean.setTextAlign(data.getTextAlign());
      textTempletBean.setFontSize(data.getFontSize());
      textTempletBean.setLines(data.getLines());
      textTempletBean.setContent(data.getContent());
      StyleTempletBean textStyle =new StyleTempletBean();
      textStyle.setPaddingHorizontal(data.getStyle().getPaddingHorizontal());
      textStyle.setPaddingVertical(data.getStyle().getPaddingVertical());
      textStyle.setHeight(data.getStyle().getHeight());
      textTempletBean.setStyle(textStyle);
      textTempletBean.setVisible(data.getVisible());
      FrameLayout.LayoutParams textLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
      textView.initLayoutParams(textTempletBean);
      TempletBean imageTempletBean=new TempletBean();
      imageTempletBean.setVisible(data.getVisible());
      StyleTempletBean imageStyle =new StyleTempletBean();
      // Absolute position with all four edges at 0 takes the image out of flex flow, so it covers
      // the whole label whatever the text size.
      imageStyle.setPosition("absolute");
      imageStyle.setLeft(0f);
      imageStyle.setTop(0f);
      imageStyle.setRight(0f);
      imageStyle.setBottom(0f);
      imageTempletBean.setResizeMode("stretch");
      imageStyle.setHeight(templetBean.getStyle().getHeight());
      imageTempletBean.setStyle(imageStyle);
      imageView.initLayoutParams(imageTempletBean);
      // FIT_XY, like the stretch resize mode, scales the image to fill both axes without keeping
      // its aspect ratio.
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      // Without a placeholder, no image data is set here.
      if(templetBean.getPlaceImage()!=null){
        imageView.setData(templetBean.getPlaceImage());//placeholder
      }
      // The image is added before the text, so the text draws on top of it.
      addView(imageView,imageViewLayoutParams);
      addView(textView,textLayoutParams);
      ViewGroup.LayoutParams layoutParams = getLayoutParams();
      // Before the view is attached it may have no layout params, so it falls back to
      // wrap_content. Style width and height override only when positive, converted from dp. For
      // example, width 80 at density 3 gives 240 px, while width 0 leaves the current value.
      if(null == layoutParams) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (templetBean.getStyle().getWidth() > 0) layoutParams.width = DensityUtil.dp2px(getContext(), templetBean.getStyle().getWidth());
      if (templetBean.getStyle().getHeight() > 0) layoutParams.height = DensityUtil.dp2px(getContext(), templetBean.getStyle().getHeight());
      setLayoutParams(layoutParams);
      // The parent is notified through invalidate(this) only when it is a SHMYogaLayout. An
      // unattached view notifies nothing.
      ViewParent viewParent = getParent();
      if(viewParent instanceof SHMYogaLayout) {
        ((SHMYogaLayout) viewParent).invalidate(this);
      }
      setVisableTag(templetBean.getVisible());

  }

  @Override
  public StyleTempletBean getStyle() {
    // Returns a fresh object on every call, so edits to it leave the bean unchanged. Padding,
    // position and justification are not copied.
    StyleTempletBean style = new StyleTempletBean();
    if(templetBean!=null){
      StyleTempletBean styleTempletBean=templetBean.getStyle();
      if(styleTempletBean!=null) {
        style.setMargin(styleTempletBean.getMargin());
        style.setMarginLeft(styleTempletBean.getMarginLeft());
        style.setMarginTop(styleTempletBean.getMarginTop());
        style.setMarginRight(styleTempletBean.getMarginRight());
        style.setMarginBottom(styleTempletBean.getMarginBottom());
        style.setMarginVertical(styleTempletBean.getMarginVertical());
        style.setMarginHorizontal(styleTempletBean.getMarginHorizontal());
        style.setMinHeight(styleTempletBean.getMinHeight());
        style.setMinWidth(styleTempletBean.getMinWidth());
        style.setAlignSelf(styleTempletBean.getAlignSelf());
        style.setHeight(styleTempletBean.getHeight());
        style.setWidth(styleTempletBean.getWidth());
      }
    }
    return style;
  }

  @Override
  public void isVisiable(boolean isVisiable) {
    // GONE, unlike INVISIBLE, takes no space in Android layout. Setting the Yoga display to NONE
    // below does the same for the Yoga node.
    if(isVisiable) setVisibility(VISIBLE);
    else setVisibility(GONE);
    ViewParent viewParent = getParent();
    if(viewParent != null && viewParent instanceof SHMYogaLayout) {
      // Expects the parent to hold a Yoga node for this view.
      YogaNode yogaNode = ((SHMYogaLayout)getParent()).getYogaNodeForView(this);
      yogaNode.setDisplay(isVisiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
      ((SHMYogaLayout) getParent()).invalidate(this);
    }
  }

  /**
   * Stores the bean's raw visible string as a view tag under tag_visiable_id for code that reads
   * it back.
   */
  private void setVisableTag(String data){
    setTag(R.id.tag_visiable_id,data);
  }
}
