/*
 * A SHMYogaLayout container bound to a template. initLayoutParams keeps the template and stores
 * its visible value as a tag, getStyle reads the template's style, and isVisiable switches both
 * this view's visibility and its Yoga display inside an SHMYogaLayout parent. The data, size and
 * release hooks do nothing, so this view's own content is only the children it holds.
 */
package com.jaltetro.shmlist.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.facebook.yoga.YogaDisplay;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

public class SHMSurfaceView extends SHMYogaLayout {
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

    private void init() {
    }

    /**
     * Set by initLayoutParams and used by getStyle.
     */
    private TempletBean templet;

    @Override
    public void setTags(Object obj) {
        // A null obj becomes the string "null", so only an empty string returns early.
        String tag = String.valueOf(obj);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Stores the extracted key when extractKey returns one, otherwise the original object.
        setTag(R.id.tag_id, !TextUtils.isEmpty(DensityUtil.extractKey(tag)) ? DensityUtil.extractKey(tag) : obj);
    }

    @Override
    public void setWH(int w, int h) {

    }

    @Override
    public void releaseData() {

    }

    @Override
    public StyleTempletBean getStyle() {
        // templet is used without a null check, so initLayoutParams must have run with a template
        // before this is called.
        return templet.getStyle();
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
    public void initLayoutParams(TempletBean templet) {

        // The template must be non-null, since its visible value is read right away.
        this.templet = templet;
        setVisableTag(templet.getVisible());
    }

    private void setVisableTag(String str) {
        setTag(R.id.tag_visiable_id, str);
    }


    @Override
    public void isVisiable(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            // Setting Yoga display NONE removes the container from the parent's flex layout, not
            // only from drawing.
            if (viewParent instanceof SHMYogaLayout) {
                ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visible ? YogaDisplay.FLEX : YogaDisplay.NONE);
                ((SHMYogaLayout) getParent()).invalidate(this);
            }
        }
    }

}
