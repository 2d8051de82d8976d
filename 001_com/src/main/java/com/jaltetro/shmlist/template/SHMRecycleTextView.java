/*
 * A TextView that renders one template text field. initLayoutParams keeps the template in templet,
 * applies its color, size, line, weight and strikethrough settings, and stores color, content and
 * visibility keys as view tags. setData then fills the template content's ${...} placeholders with
 * the data string and hides the view when the result is empty. It also sets the width to the
 * measured text when there is no style width, and applies gravity from textAlign. setData,
 * getStyle and setBackgroundColor all read templet, so template behaviour needs initLayoutParams
 * to run first; until then setData shows the data string directly.
 */
package com.jaltetro.shmlist.template;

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
import android.view.View;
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

@SuppressLint("AppCompatCustomView")
public class SHMRecycleTextView extends TextView implements BaseView<String> {

    /**
     * Null until initLayoutParams receives a template; setData chooses between template content
     * and raw data based on this.
     */
    private TempletBean templet;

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
     * Rebuilt on every setData call, so these hold the pattern and matcher for the most recent
     * text.
     */
    public Pattern pattern;
    public Matcher matcher;
    /**
     * Pattern text from the latest setData call; releaseData clears it, but the text on screen
     * stays.
     */
    private String text;

    // Maps the template's textAlign value to a horizontal gravity
    private int gravityForAlign(String str) {
        // A null or empty textAlign counts as left.
        if (TextUtils.isEmpty(str)) {
            return Gravity.LEFT;
        } else {
            switch (str) {
                case "center":
                    return Gravity.CENTER;
                case "right":
                    return Gravity.RIGHT;
                // Unknown values, such as "justify", fall through to the "left" case and also give
                // LEFT.
                default:
                case "left":
                    return Gravity.LEFT;
            }
        }
    }

    @Override
    public void initLayoutParams(TempletBean template) {
        if (template != null) {
            templet = template;
            if (templet.getColor() instanceof List) {
                // A list color is converted and applied at once.
                setTextColor(DensityUtil.parseColor((List) templet.getColor()));
            } else {
                if (templet.getColor() instanceof String) {
                    // A string color is not applied here; it is only stored under tag_color_id, as
                    // the extracted key when extractKey returns a non-empty one, otherwise as the
                    // original string.
                    setTag(R.id.tag_color_id, TextUtils.isEmpty(DensityUtil.extractKey((String) templet.getColor())) ? templet.getColor() : DensityUtil.extractKey((String) templet.getColor()));
                } else {
                    // Any other color value, including null, falls back to #333333.
                    setTextColor(Color.parseColor("#333333"));
                }
            }


            setTextSize(TypedValue.COMPLEX_UNIT_DIP, templet.getFontSize());
            // Auto-sizing is switched off so the fixed dp size set above is the one used.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            setIncludeFontPadding(false);
            setEllipsize(TextUtils.TruncateAt.END);
            if (templet.isStrikethrough() && getPaint() != null) {
                // The strikethrough bit is ORed into the paint's existing flags.
                getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // A lines value of zero or less leaves the current max-lines setting unchanged.
            if (templet.getLines() > 0) {
                setMaxLines(templet.getLines());
            }
            if (templet.getLineSpace() > 0) {
                // lineSpace is extra spacing added per line, with the multiplier kept at 1.
                setLineSpacing(templet.getLineSpace(), 1f);
            }
            // Weights above 400, such as 500 or 700, give bold; 400 and below give normal.
            if (templet.getFontWeight() > 400) {
                setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            } else {
                setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }
            setTags(templet.getContent());
        }
        // Runs even with a null template, and in that case it resets the visibility tag to null.
        setVisibleTag(templet == null ? null : templet.getVisible());
    }

    private void setVisibleTag(String str) {
        setTag(R.id.tag_visiable_id, str);
    }


    @Override
    public void setTags(Object obj) {
        // String.valueOf turns null into "null", so only an empty string stops here.
        String tag = String.valueOf(obj);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Stores the key found by extractKey, or the original object when none is found.
        setTag(R.id.tag_id, !TextUtils.isEmpty(DensityUtil.extractKey(tag)) ? DensityUtil.extractKey(tag) : obj);
    }

    @Override
    public void setColor(Object obj) {
        // Only list colors are applied; strings and other types are ignored.
        if (obj instanceof List<?>) {
            setTextColor(DensityUtil.parseColor((List) obj));
        }
    }

    @Override
    public void setBackgroundColor(Object obj) {
        // Passes the current templet along, which is null if initLayoutParams has not set one.
        BackgroundUtils.applyBackground(this, obj, templet);
    }

    @Override
    public void setData(String data) {
        // With a template, the displayed pattern comes from the template content, and data is only
        // the value filled into it.
        if (templet != null) {
            // A null content becomes the string "null" through String.valueOf.
            text = String.valueOf(templet.getContent());
        } else {
            text = data;
        }

        // Each ${...} placeholder is replaced by data. For example, "Price ${p}" with data "9" gives
        // "Price 9".
        pattern = Pattern.compile("\\$\\{(.*?)\\}");
        matcher = pattern.matcher(text);

        /* 正则直接匹配监测是否满足模版要求 */
        if (matcher.find()) {
            // replaceAll starts matching again from the beginning and puts the same data into
            // every placeholder; quoteReplacement keeps "$" and "\" literal, so data "$5" into
            // "${p}" gives "$5".
            data = matcher.replaceAll(Matcher.quoteReplacement(String.valueOf(data)));
        } else if (!TextUtils.isEmpty(text)) {
            // Without a placeholder, non-empty text is shown unchanged and data is ignored: text
            // "Free" with data "9" shows "Free".
            data = text;
        }
        /*无值的情况*/
        if (TextUtils.isEmpty(data)) {
            // An empty result clears the text and removes the view from layout.
            setText(data);
            setVisibility(View.GONE);
            return;
        }

        TextPaint tp = getPaint();

        if (tp == null) {
            tp = new TextPaint();
            if (templet.getFontSize() > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, templet.getFontSize());
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            }
        }

        // The parent is read before setText so the Yoga layout can be told about the change
        // afterwards.
        ViewParent viewParent = getParent();
        // A style width of -1, or no template or style, sizes the view to its text: a measured
        // 42.3 px becomes 43. This needs layout params to be set already.
        if (templet == null || templet.getStyle() == null || templet.getStyle().getWidth() == -1) {
            int width = (int) Math.ceil(tp.measureText(data));
            getLayoutParams().width = width;
            setWidth(width);
        }

        setText(data);
        // Passes this view to the Yoga parent's invalidate so the new width and text are taken
        // into account.
        if (viewParent instanceof SHMYogaLayout) {
            ((SHMYogaLayout) viewParent).invalidate(this);
        }
        invalidate();

        // Without a template, the gravity stays as it was.
        if (templet == null) {
            return;
        }

        // Multi-line text gets only horizontal alignment; a lines value of 1 or less also centers
        // the text vertically.
        if (templet.getLines() > 1) {
            setGravity(gravityForAlign(templet.getTextAlign()));
        } else {
            setGravity(Gravity.CENTER_VERTICAL | gravityForAlign(templet.getTextAlign()));
        }

    }

    @Override
    public void setWH(int w, int h) {
    }

    @Override
    public void releaseData() {
        // Only the pattern text is cleared; the displayed text, tags and templet stay.
        text = null;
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
        return getBackground();
    }

    @Override
    public void isVisiable(boolean visible) {
        // Besides the view's own visibility, an SHMYogaLayout parent gets Yoga display FLEX or
        // NONE, so a hidden view takes no space in the flex layout.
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
        return getResources();
    }


}
