// Stand-in for a page of the mini-app container (no registry serves the container): its app and its URL.
package com.alibaba.ariver.app.api;

public class Page {
    private final App app;
    private final String pageURI;

    public Page(App app, String pageURI) {
        this.app = app;
        this.pageURI = pageURI;
    }

    public App getApp() {
        return app;
    }

    public String getPageURI() {
        return pageURI;
    }
}
