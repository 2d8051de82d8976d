package com.jaltetro.shmlist.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

/**
 * 基础控件
 */
public interface BaseView<D> {
    /**
     * 初始化布局
     */
    void initLayoutParams(TempletBean bean);

    /**
     * 控制可见性
     */
    void isVisiable(boolean isVisable);

    /**
     * 设置颜色
     */
    void setColor(Object color);

    /**
     * 设置背景色
     */
    void setBackgroundColor(Object color);

    /**
     * 设置数据
     */
    void setData(D data);

    /**
     * 设置标记
     */
    void setTags(Object tag);

    /**
     * 设置宽高
     */
    void setWH(int width, int height);

    /**
     * 释放数据
     */
    void releaseData();

    /**
     * 获取样式
     */
    StyleTempletBean getStyle();

    /**
     * 获取自定义背景
     */
    Drawable getCustomViewBackground();

    /**
     * 获取资源
     */
    Resources getBaseViewResources();
}
