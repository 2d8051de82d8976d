package com.brinotia.admodule;

import java.util.Map;

/**
 * One ad as JavaScript describes it (the data of preloadAd / showAd, or one saved splash ad). Every value is kept as
 * text; JavaScript numbers arrive as Double, so a whole number reads without its ".0" (6.0 becomes "6").
 */
public class ADSocketData {
    /** Which ad service serves it: "1" the video ad SDK, "6" the CPC (install-and-play) SDK. */
    public String adPlatform;
    public String adPosition;
    public String transactionID;
    /** The ad slot's id at its ad service. */
    public String codeID;
    /** The app's own splash ad: its image and the line on its navigate bar. */
    public String image;
    public String subTitle;
    /** A saved splash ad is shown only before this time (ms since the epoch); empty means no end. */
    public String expireTime;

    public ADSocketData(Map<String, ?> data) {
        adPlatform = text(data.get("adPlatform"));
        adPosition = text(data.get("adPosition"));
        transactionID = text(data.get("transactionID"));
        codeID = text(data.get("codeID"));
        image = text(data.get("image"));
        subTitle = text(data.get("subTitle"));
        expireTime = text(data.get("expireTime"));
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : value.toString();
    }
}
