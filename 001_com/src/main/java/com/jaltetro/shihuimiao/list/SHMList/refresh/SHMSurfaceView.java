/*
 * Template-driven container view built on SHMYogaLayout. initLayoutParams stores the TempletBean
 * and tags the view with its visible value, and getStyle reads from that stored template, so
 * getStyle throws a NullPointerException if it runs before initLayoutParams. isVisiable switches
 * Android visibility and also sets the Yoga display of this view's node in an SHMYogaLayout
 * parent. setTags stores a tag under R.id.tag_id. releaseData and setWH do nothing, and
 * getBaseViewResources and getCustomViewBackground return null.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.facebook.yoga.YogaDisplay;
import com.jaltetro.shihuimiao.R;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import shm.list.core.util.DensityUtil;
import com.jaltetro.shmlist.template.SHMYogaLayout;

public class SHMSurfaceView extends SHMYogaLayout {
    /**
     * Null until initLayoutParams assigns it.
     */
    public TempletBean templet;

    public SHMSurfaceView(Context context) {
        this(context, null);
    }

    public SHMSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SHMSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void setVisableTag(String visible) {
        setTag(R.id.tag_visiable_id, visible);
    }

    private void init(){

    }

    @Override
    public void initLayoutParams(TempletBean templet) {
        this.templet = templet;
        // The template's visible value is stored as a view tag under tag_visiable_id.
        setVisableTag(this.templet.getVisible());
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void setWH(int w, int h) {

    }

    @Override
    public void isVisiable(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        ViewParent parent = getParent();
        // Only an SHMYogaLayout parent is updated. Hiding sets this view's Yoga node to display
        // NONE so flex layout gives it no space, and FLEX restores it; the parent is then
        // invalidated for this view. For example, isVisiable(false) leads to GONE plus display
        // NONE.
        if (parent != null && parent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visible ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }


    @Override
    public StyleTempletBean getStyle() {
        return this.templet.getStyle();
    }


    /**
     * An empty string leaves the previous tag in place. The converted string is stored when
     * DensityUtil.extractKey returns something non-empty; otherwise the original object is stored.
     */
    @Override
    public void setTags(Object tags) {
        // String.valueOf turns a null argument into "null", so null is not stopped by the
        // emptiness check below.
        String str = String.valueOf(tags);
        if (TextUtils.isEmpty(str)) return;
        setTag(R.id.tag_id, !TextUtils.isEmpty(DensityUtil.extractKey(str)) ? DensityUtil.extractKey(str) : tags);
    }


    @Override
    public Resources getBaseViewResources() {
        return null;
    }


    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }


}
