/*
 * Serializable bag of flexbox layout style values for one template node: margins, paddings, size
 * limits, flex settings, positioning offsets and border settings. Each numeric field starts at -1
 * and each string or list field starts at null, so a reader can tell a value that was never set
 * from an explicit 0. Values are stored and returned exactly as given, with no conversion or
 * checks, so units and allowed strings depend on whoever fills and reads the bean.
 */
package com.jaltetro.shmlist.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StyleTempletBean implements Serializable {
    /**
     * Per-side margins and the combined forms (vertical, horizontal, start, end and margin for all
     * sides) are kept as separate fields. Nothing here decides which one wins when several are
     * set, so whoever applies the style has to resolve that.
     */
    private float marginLeft = -1;
    private float marginTop = -1;
    private float marginBottom = -1;
    private float marginRight = -1;
    private float marginVertical = -1;
    private float marginStart = -1;
    private float marginEnd = -1;
    private float marginHorizontal = -1;
    private float margin = -1;
    /**
     * Paddings follow the same layout as margins: four sides, the two axis forms, start and end,
     * and one padding value for all sides, each defaulting to -1.
     */
    private float paddingTop = -1;
    private float paddingBottom = -1;
    private float paddingLeft = -1;
    private float paddingRight = -1;
    private float paddingHorizontal = -1;
    private float paddingVertical = -1;
    private float paddingStart = -1;
    private float paddingEnd = -1;
    private float padding = -1;

    /**
     * Width, height, their min and max bounds and the three flex numbers default to -1. None is
     * checked against another, so a minWidth larger than maxWidth is stored as given.
     */
    private float width = -1;
    private float height = -1;
    private float minWidth = -1;
    private float minHeight = -1;
    private float maxWidth = -1;
    private float maxHeight = -1;
    private float flex = -1;
    private float flexShrink = -1;
    private float flexGrow = -1;
    /**
     * The flexbox keywords are kept as raw strings and default to null, and no value is validated
     * against a fixed set.
     */
    private String flexWrap;
    private String justifyContent;
    private String alignItems;
    private String alignSelf;

    /**
     * position, display and oveflow default to null. The spelling oveflow is shared by the field,
     * getOveflow and setOveflow.
     */
    private String position;
    private String display;
    private String oveflow;
    /**
     * Offsets for placement. Here too -1 means not set, so a real offset of -1 cannot be told
     * apart from a missing one.
     */
    private float top = -1;
    private float bottom = -1;
    private float right = -1;
    private float left = -1;
    private float start = -1;
    private float end = -1;

    /**
     * Border values: borderColor is an untyped ArrayList whose element type this class does not
     * fix, while radius and width are floats defaulting to -1.
     */
    private float borderRadius = -1;
    private ArrayList borderColor;
    private float borderWidth = -1;
    /**
     * flexDirection sits apart from the other flex strings but behaves the same way: a raw string,
     * null until set.
     */
    private String flexDirection;

    public String getAlignItems() {
        return alignItems;
    }

    public String getAlignSelf() {
        return alignSelf;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean.
     */
    public ArrayList getBorderColor() {
        return borderColor;
    }

    /**
     * Returns -1 when setBorderRadius was never called.
     */
    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getBottom() {
        return bottom;
    }

    public String getDisplay() {
        return display;
    }

    public float getEnd() {
        return end;
    }

    /**
     * Returns -1 when flex was not given. flex, flexGrow and flexShrink are independent fields,
     * and none is derived from another.
     */
    public float getFlex() {
        return flex;
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    public String getFlexWrap() {
        return flexWrap;
    }

    public float getHeight() {
        return height;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public float getLeft() {
        return left;
    }

    public float getMargin() {
        return margin;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public float getMarginEnd() {
        return marginEnd;
    }

    public float getMarginHorizontal() {
        return marginHorizontal;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginStart() {
        return marginStart;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginVertical() {
        return marginVertical;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public String getOveflow() {
        return oveflow;
    }

    public float getPadding() {
        return padding;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingEnd() {
        return paddingEnd;
    }

    public float getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingStart() {
        return paddingStart;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingVertical() {
        return paddingVertical;
    }

    public String getPosition() {
        return position;
    }

    public float getRight() {
        return right;
    }

    public float getStart() {
        return start;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(String alignSelf) {
        this.alignSelf = alignSelf;
    }

    /**
     * Keeps the caller's list reference as is, so a later change to that list shows through
     * getBorderColor.
     */
    public void setBorderColor(ArrayList borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public void setFlex(float flex) {
        this.flex = flex;
    }

    public void setFlexDirection(String flexDirection) {
        this.flexDirection = flexDirection;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
    }

    public void setFlexWrap(String flexWrap) {
        this.flexWrap = flexWrap;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginEnd(float marginEnd) {
        this.marginEnd = marginEnd;
    }

    public void setMarginHorizontal(float marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginStart(float marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginVertical(float marginVertical) {
        this.marginVertical = marginVertical;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setOveflow(String oveflow) {
        this.oveflow = oveflow;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingEnd(float paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setPaddingHorizontal(float paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingStart(float paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingVertical(float paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Like every setter here, stores the value without range checks, so a negative width other
     * than -1 is kept as given.
     */
    public void setWidth(float width) {
        this.width = width;
    }

}
