/*
 * Stores one node's layout style as a Serializable bean whose fields are named after flexbox
 * layout properties: floats for sizes, offsets, margins, paddings, flex factors and borders,
 * strings for values such as alignment, direction, wrap, display and position, and a raw list for
 * the border color. The constructor marks every float field as unset by setting it to -1, while
 * string fields and the color list start as null. Getters and setters only read and write fields,
 * so deciding which values apply and how shorthand and specific ones combine is left to whoever
 * reads the bean.
 */
package com.jaltetro.shihuimiao.list.SHMList.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StyleTempletBean implements Serializable {

    public String alignItems;
    public String alignSelf;
    /**
     * Raw ArrayList with no element type, so the compiler checks nothing about its contents;
     * readers must cast each element themselves and should expect null when no color was given.
     */
    public ArrayList borderColor;
    /**
     * Every float below starts at -1 from the constructor, not at Java's default 0, so 0 can stand
     * for a real zero size or offset.
     */
    public float borderRadius;
    public float borderWidth;
    public float bottom;
    public String display;
    public float end;
    public float flex;
    public String flexDirection;
    public float flexGrow;
    public float flexShrink;
    public String flexWrap;
    public float height;
    public String justifyContent;
    public float left;
    public float margin;
    public float marginBottom;
    public float marginEnd;
    public float marginHorizontal;
    public float marginLeft;
    public float marginRight;
    public float marginStart;
    public float marginTop;
    public float marginVertical;
    public float maxHeight;
    public float maxWidth;
    public float minHeight;
    public float minWidth;
    /**
     * String fields have no sentinel: an absent value is null, so readers check for null rather
     * than -1.
     */
    public String oveflow;
    public float padding;
    public float paddingBottom;
    public float paddingEnd;
    public float paddingHorizontal;
    public float paddingLeft;
    public float paddingRight;
    public float paddingStart;
    public float paddingTop;

    public float paddingVertical;
    public String position;

    public float right;
    public float start;
    public float top;
    public float width;

    /**
     * Sets all 35 float fields to -1, the shared marker for a value never supplied; for example a
     * bean built here and given only setWidth(100) reports width 100 and height -1, so a reader
     * can apply the width and skip the height. A real value of exactly -1 reads the same as unset.
     */
    public StyleTempletBean() {
        // Both the per-side margins and the margin shorthand start unset; which one wins when both
        // are set is decided outside this class.
        this.marginLeft = -1.0F;
        this.marginTop = -1.0F;
        this.marginBottom = -1.0F;
        this.marginRight = -1.0F;
        this.marginVertical = -1.0F;
        this.marginStart = -1.0F;
        this.marginEnd = -1.0F;
        this.marginHorizontal = -1.0F;
        this.margin = -1.0F;
        // Paddings follow the same pattern as margins, including the start and end variants.
        this.paddingTop = -1.0F;
        this.paddingBottom = -1.0F;
        this.paddingLeft = -1.0F;
        this.paddingRight = -1.0F;
        this.paddingHorizontal = -1.0F;
        this.paddingVertical = -1.0F;
        this.paddingStart = -1.0F;
        this.paddingEnd = -1.0F;
        this.padding = -1.0F;
        // Size and its min and max bounds start unset, so an explicit width of 0 stays
        // distinguishable from no width at all.
        this.width = -1.0F;
        this.height = -1.0F;
        this.minWidth = -1.0F;
        this.minHeight = -1.0F;
        this.maxWidth = -1.0F;
        this.maxHeight = -1.0F;
        // The flex factors also start at -1, so a reader can tell an explicit flexGrow of 0 from
        // one never given.
        this.flex = -1.0F;
        this.flexShrink = -1.0F;
        this.flexGrow = -1.0F;
        // Position offsets start unset, so an explicit top of 0 is kept apart from no top.
        this.top = -1.0F;
        this.bottom = -1.0F;
        this.right = -1.0F;
        this.left = -1.0F;
        this.start = -1.0F;
        this.end = -1.0F;



        // Border radius and width share the same -1 marker, while the border color list is left
        // null on its own.
        this.borderRadius = -1.0F;
        this.borderWidth = -1.0F;
    }

    /**
     * Getters return the raw field, including -1 for unset floats and null for unset strings; no
     * getter substitutes a default.
     */
    public String getAlignItems() {
        return this.alignItems;
    }

    public String getAlignSelf() {
        return this.alignSelf;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public ArrayList getBorderColor() {
        return this.borderColor;
    }

    public float getBorderRadius() {
        return this.borderRadius;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public float getBottom() {
        return this.bottom;
    }

    public String getDisplay() {
        return this.display;
    }

    public float getEnd() {
        return this.end;
    }

    public float getFlex() {
        return this.flex;
    }

    public String getFlexDirection() {
        return this.flexDirection;
    }

    public float getFlexGrow() {
        return this.flexGrow;
    }

    public float getFlexShrink() {
        return this.flexShrink;
    }

    public String getFlexWrap() {
        return this.flexWrap;
    }

    public float getHeight() {
        return this.height;
    }

    public String getJustifyContent() {
        return this.justifyContent;
    }

    public float getLeft() {
        return this.left;
    }

    public float getMargin() {
        return this.margin;
    }

    public float getMarginBottom() {
        return this.marginBottom;
    }

    public float getMarginEnd() {
        return this.marginEnd;
    }

    public float getMarginHorizontal() {
        return this.marginHorizontal;
    }

    public float getMarginLeft() {
        return this.marginLeft;
    }

    public float getMarginRight() {
        return this.marginRight;
    }

    public float getMarginStart() {
        return this.marginStart;
    }

    public float getMarginTop() {
        return this.marginTop;
    }

    public float getMarginVertical() {
        return this.marginVertical;
    }

    public float getMaxHeight() {
        return this.maxHeight;
    }

    public float getMaxWidth() {
        return this.maxWidth;
    }

    public float getMinHeight() {
        return this.minHeight;
    }

    public float getMinWidth() {
        return this.minWidth;
    }

    public String getOveflow() {
        return this.oveflow;
    }

    public float getPadding() {
        return this.padding;
    }

    public float getPaddingBottom() {
        return this.paddingBottom;
    }

    public float getPaddingEnd() {
        return this.paddingEnd;
    }

    public float getPaddingHorizontal() {
        return this.paddingHorizontal;
    }

    public float getPaddingLeft() {
        return this.paddingLeft;
    }

    public float getPaddingRight() {
        return this.paddingRight;
    }

    public float getPaddingStart() {
        return this.paddingStart;
    }

    public float getPaddingTop() {
        return this.paddingTop;
    }

    public float getPaddingVertical() {
        return this.paddingVertical;
    }

    public String getPosition() {
        return this.position;
    }

    public float getRight() {
        return this.right;
    }

    public float getStart() {
        return this.start;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Setters store their argument unchanged with no range check; calling a float setter with -1
     * puts that field back into the unset state.
     */
    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(String alignSelf) {
        this.alignSelf = alignSelf;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getBorderColor.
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
     * Like every setter here, stores negative or zero values as given; this class treats no
     * negative value other than -1 in any special way.
     */
    public void setWidth(float width) {
        this.width = width;
    }
}
