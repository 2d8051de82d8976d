/*
 * Shows a title that comes from a one- or two-element string list. When a second element is
 * present, it is drawn as a badge. A throwaway TextView with the label background is measured,
 * laid out and captured as a bitmap, and that bitmap replaces the first character of the title
 * through an ImageSpan. The template is kept only so getStyle can return its style. The color,
 * background, size and release hooks do nothing, while isVisiable mirrors visibility into an
 * SHMYogaLayout parent's Yoga node.
 */
package com.jaltetro.shmlist.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

@SuppressLint("AppCompatCustomView")
public class SHMRecycleTitleView extends TextView implements BaseView {

    public SHMRecycleTitleView(Context context) {
        super(context);
    }

    public SHMRecycleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMRecycleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * UNSPECIFIED specs let the view take its natural size; layout at the origin gives it that
     * size before the drawing cache is built from it.
     */
    private static Bitmap renderViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public void setTextWithLabel(String label, String content) {
        // A null or empty label shows the plain content, with no span and no gravity change.
        if (TextUtils.isEmpty(label)) {
            setText(content);
            return;
        }
        // Content must have at least one character, because the span covers index 0 to 1.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.title_label_drawable);
        // One pixel of horizontal padding around the label text inside its background.
        textView.setPadding(1, 0, 1, 0);
        textView.setText(label);
        Bitmap cache = renderViewToBitmap(textView);
        BitmapDrawable drawable = new BitmapDrawable(cache);
        // getWidth and getHeight are set here only because renderViewToBitmap already ran layout
        // on the label view.
        drawable.setBounds(0, 0, textView.getWidth(), textView.getHeight());
        // The label image replaces the first character of the content
        spanStr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Vertical centering is set only when a label is drawn.
        setGravity(Gravity.CENTER_VERTICAL);
        setText(spanStr);

    }

    /**
     * Set by initLayoutParams and read only by getStyle.
     */
    private TempletBean templet;

    @Override
    public void setTags(Object obj) {
        // A null obj becomes "null" here, so only an empty string is skipped.
        String tag = String.valueOf(obj);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setTag(R.id.tag_id, !TextUtils.isEmpty(DensityUtil.extractKey(tag)) ? DensityUtil.extractKey(tag) : obj);
    }

    @Override
    public void setColor(Object obj) {

    }

    @Override
    public void setBackgroundColor(Object obj) {

    }

    @Override
    public void setData(Object data) {
        if (data == null) {
            return;
        }

        // The cast only checks for ArrayList, so any other type throws ClassCastException; the
        // element type is not checked.
        ArrayList<String> titles = (ArrayList<String>) data;

        if (titles == null || titles.size() == 0) {
            return;
        }

        // Index 0 is the title and index 1 the label: ["Fresh apples", "New"] shows a "New" badge
        // in place of the "F". Lists of three or more leave the previous text unchanged.
        if (titles.size() == 2) {
            setTextWithLabel(titles.get(1), titles.get(0));
        } else if (titles.size() == 1) {
            setTextWithLabel("", titles.get(0));
        }
    }

    @Override
    public void releaseData() {
    }

    @Override
    public void setWH(int w, int h) {

    }

    @Override
    public void initLayoutParams(TempletBean template) {
        templet = template;
    }

    @Override
    public StyleTempletBean getStyle() {
        if (templet != null) {
            return templet.getStyle();
        }
        return null;
    }

    @Override
    public Drawable getCustomViewBackground() {
        return null;
    }

    @Override
    public void isVisiable(boolean visible) {
        // Keeps the view's visibility and, under an SHMYogaLayout parent, its Yoga display in
        // step, then has the parent invalidate this child.
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        ViewParent viewParent = getParent();

        if (viewParent != null) {
            if (viewParent instanceof SHMYogaLayout) {
                ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visible ? YogaDisplay.FLEX : YogaDisplay.NONE);
                ((SHMYogaLayout) getParent()).invalidate(this);
            }
        }
    }

    @Override
    public Resources getBaseViewResources() {
        // Returns null instead of the view's resources, as does getCustomViewBackground.
        return null;
    }
}
