/*
 * Shows a list item title that can start with a small label badge. setData takes a list of one or
 * two strings and hands them to setTitleWithLabel. That method renders the label into an
 * off-screen TextView, captures that view as a bitmap, and places the bitmap as an image span over
 * a leading space in the title text. The template from initLayoutParams is kept only to answer
 * getStyle; the color, background and release calls have no effect.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.facebook.yoga.YogaDisplay;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.DensityUtil;

import java.util.ArrayList;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

/**
 * 标题底部标题的text（带有标签）
 */
@SuppressLint("AppCompatCustomView")
public class SHMRecycleTitleView extends TextView implements BaseView {
    public TempletBean templet;

    public SHMRecycleTitleView(Context context) {
        super(context);
    }

    public SHMRecycleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMRecycleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }
        // The value must be an ArrayList of strings, with index 0 as the title and index 1 as the
        // label. So ["Title", "New"] shows a "New" badge before "Title", one element gives a plain
        // title, and any other size leaves the text unchanged.
        ArrayList<String> datas = (ArrayList<String>) data;
        if (datas != null && datas.size() != 0) {
            if (datas.size() == 2) {
                setTitleWithLabel(datas.get(1), datas.get(0));
            } else if (datas.size() == 1) {
                setTitleWithLabel("", datas.get(0));
            }
        }
    }


    @Override
    public void isVisiable(boolean visiable) {
        if (visiable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        ViewParent parent = getParent();
        // The Yoga node's display follows the visibility, so a hidden title gives up its space in
        // the layout.
        if (parent != null && parent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void setBackgroundColor(Object backgroundColor) {

    }

    @Override
    public void setColor(Object frontColor) {

    }

    @Override
    public void setTags(Object tagData) {

        // Same tag rule as the text component: null becomes "null", only an empty string is
        // skipped, and the extracted key is preferred over the raw value.
        String tag = String.valueOf(tagData);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setTag(R.id.tag_id, TextUtils.isEmpty(DensityUtil.extractKey(tag)) ? tagData : DensityUtil.extractKey(tag));
    }

    @Override
    public void initLayoutParams(TempletBean templet) {
       this.templet = templet;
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
    public StyleTempletBean getStyle() {
        return templet != null ? templet.getStyle() : null;
    }


    /**
     * 设置带标签的文本
     *
     * @param label 标签文本
     * @param title 文本
     */
    public void setTitleWithLabel(String label, String title) {

        // Without a label the title is shown plainly, with no leading space or span.
        if (TextUtils.isEmpty(label)) {
            setText(title);
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.title_label_drawable);
        tv.setPadding(1, 0, 1, 0);
        tv.setText(label);
        // captureView lays out tv, so the width and height used for the drawable bounds below are
        // non-zero only after this call.
        Bitmap bitmap = captureView(tv);
        // The ImageSpan covers index 0 to 1, the space put before the title, so the label image is
        // drawn ahead of the whole title.
        SpannableStringBuilder text = new SpannableStringBuilder(" " + title);
        //声明一个drawable
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        //设置drawable的边界，不设置显示不了哦
        bd.setBounds(0, 0, tv.getWidth(), tv.getHeight());
        //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
        text.setSpan(new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Vertical centering applies only on the label path; a plain title keeps its current
        // gravity.
        setGravity(Gravity.CENTER_VERTICAL);
        setText(text);
    }

    /**
     * 根据不可显示的View生成Bitmap
     *
     * @param view 须要生成Bitmap的View
     * @return 生成的Bitmap
     */
    public static Bitmap captureView(View view) {

        // Measuring with UNSPECIFIED lets the view take its natural size from its text and
        // padding. Laying it out at that size gives it the width and height the drawing cache is
        // built from.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The returned bitmap is the view's drawing cache, built after layout so that it holds the
        // rendered label.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
