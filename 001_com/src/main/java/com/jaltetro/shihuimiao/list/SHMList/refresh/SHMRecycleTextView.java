/*
 * Renders one text node of a template-driven list item laid out by SHMYogaLayout. initLayoutParams
 * keeps the TempletBean and applies its color, font size, weight, line count, strikethrough and
 * tag values to the view. setData builds the displayed string from the template's content pattern
 * and the bound value. It sizes the view to that string when the style gives no fixed width, then
 * asks the Yoga parent to lay it out again. The content pattern, the width rule and the alignment
 * from setData only apply once initLayoutParams has stored a template. Both isVisiable and the
 * empty-text path of setData hide the view, but only isVisiable also sets the Yoga node's display.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.facebook.yoga.YogaDisplay;
import com.jaltetro.shmlist.model.StyleTempletBean;
import com.jaltetro.shmlist.model.TempletBean;

import com.jaltetro.shihuimiao.R;
import shm.list.core.util.BackgroundUtils;
import shm.list.core.util.DensityUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.jaltetro.shmlist.template.BaseView;
import com.jaltetro.shmlist.template.SHMYogaLayout;

/**
 * 文本组件
 */
@SuppressLint("AppCompatCustomView")
public class SHMRecycleTextView extends TextView implements BaseView<String> {
    public Pattern pattern;
    public Matcher matcher;
    public String content;
    public TempletBean templet;

    public SHMRecycleTextView(Context context) {
        super(context);
    }

    public SHMRecycleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHMRecycleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps the template's align value to a horizontal gravity. Null, empty, or any value other
     * than left, center or right falls back to LEFT.
     */
    private int alignToGravity(String align) {
        int gravity = Gravity.LEFT;
        if (TextUtils.isEmpty(align)) {
            return gravity;
        }
        switch (align) {
            case "left":
                gravity = Gravity.LEFT;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "right":
                gravity = Gravity.RIGHT;
                break;
            default:
                break;
        }
        return gravity;
    }

    private void setVisibleTag(String visible) {
        // Stores the template's visible value under tag_visiable_id; this class does not read it
        // back.
        setTag(R.id.tag_visiable_id, visible);
    }

    @Override
    public void setWH(int width, int height) {

    }

    @Override
    public void setData(String data) {
        if (templet != null) {
            // A template's content takes priority over the bound value, and null content becomes
            // an empty string.
            content = templet.getContent() == null ? "" : String.valueOf(templet.getContent());
        } else {
            content = data;
        }

        // Every ${...} is replaced by data. For example, content "到手价${price}元" with data "9.9"
        // gives "到手价9.9元".
        pattern = Pattern.compile("\\$\\{(.*?)\\}");
        matcher = pattern.matcher(content);
        if (matcher.find()) {
            data = matcher.replaceAll(Matcher.quoteReplacement(String.valueOf(data)));
        } else {
            // With no placeholder, non-empty content is shown as is and the bound value is
            // dropped. For example, content "Free shipping" with data "9.9" shows "Free shipping",
            // while empty content shows the data itself.
            if (!TextUtils.isEmpty(content)) {
                data = content;
            }
        }
        // An empty result hides the view and skips sizing, the Yoga refresh and gravity.
        if (TextUtils.isEmpty(data)) {
            setText(data);
            setVisibility(GONE);
            return;
        }
        TextPaint paint = getPaint();
        if (paint == null) {
            paint = new TextPaint();
            if (templet.getFontSize() > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, templet.getFontSize());
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            }
        }
        ViewParent parent = getParent();
        // With no template, no style, or a style width of -1, the width becomes the measured text
        // width rounded up and is written to both the layout params and setWidth. For example,
        // 52.3 pixels gives 53.
        if (templet == null || templet.getStyle() == null || templet.getStyle().getWidth() == -1) {
            this.setWidth(getLayoutParams().width = (int) Math.ceil(paint.measureText(data)));
        }
        setText(data);
        // The Yoga parent is asked to recompute this node, since the text and width may have
        // changed.
        if (parent != null && parent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) parent).invalidate(this);
        }
        invalidate();
        if (templet == null) {
            return;
        }
        if (templet.getLines() <= 1) {
            setGravity(alignToGravity(templet.getTextAlign()) | Gravity.CENTER_VERTICAL);
        }else {
            setGravity(alignToGravity(templet.getTextAlign()));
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
        // Besides the View visibility, the Yoga node's display is set to NONE or FLEX, so the
        // layout drops or restores this view's space before the parent lays out again.
        if (parent != null && parent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) getParent()).getYogaNodeForView(this).setDisplay(visiable ? YogaDisplay.FLEX : YogaDisplay.NONE);
            ((SHMYogaLayout) getParent()).invalidate(this);
        }
    }

    @Override
    public void releaseData() {
        content = null;
    }

    @Override
    public void setBackgroundColor(Object backgroundColor) {
        BackgroundUtils.applyBackground(this, backgroundColor, templet);
    }

    @Override
    public void setColor(Object frontColor) {
        // Only a list color value is applied; any other type is ignored here.
        if (frontColor instanceof List) {
            this.setTextColor(DensityUtil.parseColor((List) frontColor));
        }
    }

    @Override
    public void setTags(Object tagData) {
        // String.valueOf turns null into "null", so only an empty string returns early. Otherwise
        // the key extracted by DensityUtil is stored, or the raw value when no key comes out.
        String tag = String.valueOf(tagData);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setTag(R.id.tag_id, TextUtils.isEmpty(DensityUtil.extractKey(tag)) ? tagData : DensityUtil.extractKey(tag));
    }

    @Override
    public void initLayoutParams(TempletBean templet) {
        if (templet == null) {
            setVisibleTag(this.templet.getVisible());
            return;
        }
        this.templet = templet;
        // A list is parsed into a color right away. A string is kept under tag_color_id as its
        // extracted key, or as the raw value when no key comes out. Anything else falls back to
        // #333333.
        if (templet.getColor() instanceof List) {
            setTextColor(DensityUtil.parseColor((List<String>) templet.getColor()));
        } else if (templet.getColor() instanceof String) {
            setTag(R.id.tag_color_id, TextUtils.isEmpty(DensityUtil.extractKey((String) templet.getColor())) ? templet.getColor() : DensityUtil.extractKey((String) templet.getColor()));
        } else {
            setTextColor(Color.parseColor("#333333"));
        }
        // Font size is in dip, and auto-sizing is turned off so this size is kept.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, templet.getFontSize());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        setIncludeFontPadding(false);
        setEllipsize(TextUtils.TruncateAt.END);
        if (templet.isStrikethrough() && getPaint() != null) {
            getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (templet.getLines() > 0) {
            setMaxLines(templet.getLines());
        }
        if (templet.getLineSpace() > 0) {
            setLineSpacing(templet.getLineSpace(), 1f);
        }
        // Any weight above 400 is drawn bold; 400 and below is drawn normal.
        if (templet.getFontWeight() > 400) {
            this.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }else {
            this.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        }
        // The content pattern is also stored as the view's tag, using the same key extraction as
        // setTags.
        setTags(templet.getContent());

        setVisibleTag(this.templet.getVisible());
    }

    @Override
    public Drawable getCustomViewBackground() {
        return getBackground();
    }

    @Override
    public Resources getBaseViewResources() {
        return getResources();
    }

    @Override
    public StyleTempletBean getStyle() {
        return templet != null ? templet.getStyle() : null;
    }
}
