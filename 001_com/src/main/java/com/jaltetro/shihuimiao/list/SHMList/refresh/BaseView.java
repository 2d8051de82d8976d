/*
 * Contract for views built from template beans: initLayoutParams configures layout from a
 * TempletBean, and the other methods push color, data, tags, visibility and size into the view or
 * release its data.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jaltetro.shihuimiao.list.SHMList.model.StyleTempletBean;
import com.jaltetro.shihuimiao.list.SHMList.model.TempletBean;

public interface BaseView<T> {
  void setColor(Object objColor);

  void setBackgroundColor(Object objColor);
  void setData(T data);
  void isVisiable(boolean isVisiable);
  void setTags(Object objTag);

  Drawable getCustomViewBackground();

  Resources getBaseViewResources();

  void initLayoutParams(TempletBean data);

  StyleTempletBean getStyle();

  void setWH(int width, int height);

  void releaseData();
}
