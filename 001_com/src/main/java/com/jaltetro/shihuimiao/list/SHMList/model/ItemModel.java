/*
 * Carries the data for one list item as a Serializable bean. Text and price fields are plain
 * strings, and nested image descriptors are built from four small static classes that each hold a
 * url, width, height, corner radius and visible flag. Every accessor reads or writes its field
 * directly, with no validation or copying, so unset object fields stay null, unset ints stay 0 and
 * unset flags stay false. Code that renders an item should null-check each nested descriptor and
 * list before using it.
 */
package com.jaltetro.shihuimiao.list.SHMList.model;

import java.io.Serializable;
import java.util.List;

public class ItemModel implements Serializable {
    public PromoImage discountImage;
    public String discountPrice;
    public String discountTag;
    public String finalPrice;
    public String hotTitle;
    public IconZero iconZero;
    public String imageUrl;
    /**
     * Holds the list reference exactly as given to setNormal_buy_bonus; it stays null until set,
     * and changes a caller makes to the list it got from getNormal_buy_bonus show up here too.
     */
    public List<PromoImage> normal_buy_bonus;
    /**
     * Prices and sales are kept as strings, so no number parsing or formatting happens in this
     * class and whatever text was supplied is returned unchanged.
     */
    public String orginPrice;
    public String sales;
    public List<PromoImage> super_buy_bonus;
    /**
     * Plain string; nothing in this class reads it to pick a layout or alter other fields.
     */
    public String template;
    public String title;
    public TitleIcon titleIcon;
    public PromoImage video;
    public PromoImage zeroBuy;
    public ZeroBuyIcon zeroBuyIcon;

    /**
     * IconZero, TitleIcon, ZeroBuyIcon and PromoImage declare the same five fields and accessors
     * but share no supertype, so code written for one cannot take another without copying its
     * fields across.
     */
    public static class IconZero {
        public int cornerRadius;
        public int height;
        /**
         * Defaults to false, so a descriptor created without setting visible reads as not visible.
         */
        public boolean visible;
        public int width;
        public String url;

        public int getWidth() {
            return this.width;
        }

        public String getUrl() {
            return this.url;
        }

        public int getCornerRadius() {
            return this.cornerRadius;
        }

        /**
         * Named getVisible rather than isVisible; for a boolean both forms fit the JavaBeans
         * getter pattern.
         */
        public boolean getVisible() {
            return this.visible;
        }

        public int getHeight() {
            return this.height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Same shape as IconZero, kept as a separate type for the titleIcon field.
     */
    public static class TitleIcon {
        public int cornerRadius;
        public int height;
        public boolean visible;
        public int width;
        public String url;

        public int getWidth() {
            return this.width;
        }

        public String getUrl() {
            return this.url;
        }

        public int getCornerRadius() {
            return this.cornerRadius;
        }

        public boolean getVisible() {
            return this.visible;
        }

        public int getHeight() {
            return this.height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Same shape as IconZero, kept as a separate type for the zeroBuyIcon field.
     */
    public static class ZeroBuyIcon {
        public int cornerRadius;
        public int height;
        public boolean visible;
        public int width;
        public String url;

        public int getWidth() {
            return this.width;
        }

        public String getUrl() {
            return this.url;
        }

        public int getCornerRadius() {
            return this.cornerRadius;
        }

        public boolean getVisible() {
            return this.visible;
        }

        public int getHeight() {
            return this.height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The one descriptor type used both for single fields (discountImage, video, zeroBuy) and for
     * the elements of the two bonus lists.
     */
    public static class PromoImage {
        public int cornerRadius;
        public int height;
        public boolean visible;
        public int width;
        public String url;

        public int getWidth() {
            return this.width;
        }

        public String getUrl() {
            return this.url;
        }

        public int getCornerRadius() {
            return this.cornerRadius;
        }

        public boolean getVisible() {
            return this.visible;
        }

        public int getHeight() {
            return this.height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Returns null when no discount image was set; the same holds for every other object getter
     * here.
     */
    public PromoImage getDiscountImage() {
        return this.discountImage;
    }

    public String getDiscountPrice() {
        return this.discountPrice;
    }

    public String getDiscountTag() {
        return this.discountTag;
    }

    public String getFinalPrice() {
        return this.finalPrice;
    }

    public String getHotTitle() {
        return this.hotTitle;
    }

    public IconZero getIconZero() {
        return this.iconZero;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public List<PromoImage> getNormal_buy_bonus() {
        return this.normal_buy_bonus;
    }

    public String getOrginPrice() {
        return this.orginPrice;
    }

    public String getSales() {
        return this.sales;
    }

    /**
     * Returns the stored super_buy_bonus list itself, or null if none was set; no copy is made.
     */
    public List<PromoImage> getSuper_buy_bonus() {
        return this.super_buy_bonus;
    }

    public String getTemplate() {
        return this.template;
    }

    public String getTitle() {
        return this.title;
    }

    public TitleIcon getTitleIcon() {
        return this.titleIcon;
    }

    public PromoImage getVideo() {
        return this.video;
    }

    public PromoImage getZeroBuy() {
        return this.zeroBuy;
    }

    public ZeroBuyIcon getZeroBuyIcon() {
        return this.zeroBuyIcon;
    }

    public void setDiscountImage(PromoImage discountImage) {
        this.discountImage = discountImage;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountTag(String discountTag) {
        this.discountTag = discountTag;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setHotTitle(String hotTitle) {
        this.hotTitle = hotTitle;
    }

    public void setIconZero(IconZero iconZero) {
        this.iconZero = iconZero;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNormal_buy_bonus(List<PromoImage> normal_buy_bonus) {
        this.normal_buy_bonus = normal_buy_bonus;
    }

    public void setOrginPrice(String orginPrice) {
        this.orginPrice = orginPrice;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits to that list change
     * this item.
     */
    public void setSuper_buy_bonus(List<PromoImage> super_buy_bonus) {
        this.super_buy_bonus = super_buy_bonus;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleIcon(TitleIcon titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setVideo(PromoImage video) {
        this.video = video;
    }

    public void setZeroBuy(PromoImage zeroBuy) {
        this.zeroBuy = zeroBuy;
    }

    /**
     * Any of these setters accepts null and stores it, clearing the field; nothing here checks for
     * it.
     */
    public void setZeroBuyIcon(ZeroBuyIcon zeroBuyIcon) {
        this.zeroBuyIcon = zeroBuyIcon;
    }
}
