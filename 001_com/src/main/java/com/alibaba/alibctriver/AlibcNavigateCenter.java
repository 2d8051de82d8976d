package com.alibaba.alibctriver;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handlers the host adds to this list to open a URL that leaves the mini-app (in another app). The bridge offers
 * a URL to each in turn until one takes it; the router gives it to all of them.
 */
public class AlibcNavigateCenter {

    public interface IUrlNavigate {
        /**
         * @return whether this handler opened the url
         */
        boolean openUrl(Context context, String url);
    }

    private static final List<IUrlNavigate> NAVIGATE_URL_LIST = new CopyOnWriteArrayList<>();

    public static List<IUrlNavigate> getNavigateUrlList() {
        return NAVIGATE_URL_LIST;
    }
}
