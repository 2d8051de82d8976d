/*
 * Bridges SHMScrollView into React Native as the native component named SHMList. Each @ReactProp
 * setter forwards one JS prop to a setter on the view, but row templates go to the shared
 * TemplateManager.INSTANCE, not to the view. JS commands are looked up by name in getCommandsMap
 * and then dispatched by numeric id in receiveCommand, so both must use the same constants. Child
 * views passed to addView are routed into the header or footer slot by type.
 * getExportedCustomBubblingEventTypeConstants tells JS which callback prop receives each native
 * event.
 */
package com.jaltetro.shmlist;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jaltetro.shmlist.recyclerview.SHMRecycleListView;
import com.jaltetro.shmlist.section.SHMBottom;
import com.jaltetro.shmlist.section.SHMHeader;
import com.jaltetro.shmlist.template.TemplateManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SHMRecycleViewManager extends ViewGroupManager<SHMScrollView> {
    /**
     * Command ids shared by getCommandsMap and receiveCommand. A new command needs an entry in
     * both, and the ids must stay distinct or the switch would run the wrong case.
     */
    private static final int SCROLL_TO_OFFSET = 1;
    private static final int ON_TAB_CHANGE = 2;
    private static final int UN_MOUNT = 3;
    private static final int SPLICE = 4;
    private static final int PLAY_VIDEO = 5;

    /**
     * Default for onEndReachedThreshold: when JS removes or resets the prop, React Native passes
     * 0.7f to the setter.
     */
    public static final float endReachedRatio = 0.7f;

    /**
     * Only the "normal" key of the emptyTitle map is read. A null map, or one without that key,
     * leaves the current empty text untouched.
     */
    @ReactProp(name = "emptyTitle")
    public void emptyString(SHMScrollView listView, @Nullable ReadableMap emptyTitle) {
        if (listView == null || emptyTitle == null) return;
        if (emptyTitle.hasKey("normal")) {
            listView.setEmptyText(emptyTitle.getString("normal"));
        }
    }

    /**
     * Same pattern as emptyTitle: the "normal" string becomes the load-more footer text, and every
     * other key is ignored.
     */
    @ReactProp(name = "footerTitle")
    public void footerTitle(SHMScrollView listView, @Nullable ReadableMap footerTitle) {
        if (listView == null || footerTitle == null) return;
        if (footerTitle.hasKey("normal")) {
            listView.setLoadMoreText(footerTitle.getString("normal"));
        }
    }

    /**
     * Only SHMHeader and SHMBottom children are used, going to the header and footer slots. The
     * index is ignored, and because super.addView is not called, any other child type is not
     * attached.
     */
    @Override
    public void addView(SHMScrollView parent, View child, int index) {
        // report child views added off the main thread
        if(Looper.getMainLooper().getThread() != Thread.currentThread()){
            Map<String, String> info = new HashMap<>();
            info.put("from", "SHMScrollView");
            info.put("exception", "addView no in UI Thread");
            // The report goes out only when the static callback has been set. The child is routed
            // afterwards in either case.
            if(SHMRecycleListView.logManagerInfoCallback != null)
                SHMRecycleListView.logManagerInfoCallback.reportInfo(info);
        }
        if (child instanceof SHMHeader) {
            parent.setHeader(child);
        }
        if (child instanceof SHMBottom) {
            parent.setFooter(child);
        }
    }

    @Override
    public String getName() {
        return "SHMList";
    }

    @Override
    public SHMScrollView createViewInstance(ThemedReactContext reactContext) {
        return new SHMScrollView(reactContext);
    }

    @ReactProp(name = "removeClippedSubviews")
    public void removeClippedSubviews(SHMScrollView listView, @Nullable boolean removeClippedSubviews) {
        if (listView == null) return;
        listView.setClippedSubviews(removeClippedSubviews);
    }

    @ReactProp(name = "onEndReachedThreshold", defaultFloat = endReachedRatio)
    public void onEndReachedThreshold(SHMScrollView listView, @Nullable float onEndReachedRatio) {
        if (listView == null) return;
        listView.setTriggerRate(onEndReachedRatio);
    }

    @ReactProp(name = "loadingStatus")
    public void loadingStatus(SHMScrollView listView, Integer status) {
        listView.setRefreshStatus(status);
    }

    @ReactProp(name = "numColumns")
    public void setNum(SHMScrollView listView, @Nullable int number) {
        listView.setColumnCount(number);
    }

    /**
     * JS headerFoldHeight sets the view's bottom space, and marginTopHeight below sets its top
     * space.
     */
    @ReactProp(name = "headerFoldHeight")
    public void headerFoldHeight(SHMScrollView listView, @Nullable double headerFoldHeight) {
        listView.setBottomSpace(headerFoldHeight);
    }
    @ReactProp(name = "marginTopHeight")
    public void setMarginTop(SHMScrollView listView, @Nullable double marginTop) {
        listView.setTopSpace(marginTop);
    }

    /**
     * isWaterfall defaults to false and maps to setColumnsAdjust on the view.
     */
    @ReactProp(defaultBoolean = false, name = "isWaterfall")
    public void isWaterfall(SHMScrollView listView, @Nullable boolean waterfall) {
        listView.setColumnsAdjust(waterfall);
    }

    /**
     * Templates go to the TemplateManager singleton, so every SHMList instance shares them. Unlike
     * the other props, a null view or template map throws a RuntimeException instead of being
     * ignored.
     */
    @ReactProp(name = "rowTemplate")
    public void setTemplate(SHMScrollView listView, @Nullable ReadableMap template) {
        if (listView == null || template == null) {
            throw new RuntimeException("view 或者template 为空！");
        }
        TemplateManager.INSTANCE.addTemplates(template.toHashMap());
    }

    @ReactProp(name = "pullToRefresh")
    public void pullToRefresh(SHMScrollView listView, @Nullable boolean enable) {
        if (listView == null) return;
        listView.setRefreshEnabled(enable);
    }


    /**
     * Deprecated whole-list data prop. Every update is passed with isRefresh set to true, and a
     * null array is skipped.
     */
    @ReactProp(name = "data")
    @Deprecated
    public void setDatas(SHMScrollView listView, @Nullable ReadableArray data) {
        if (listView != null && data != null) {
            listView.setData(data, true);
        }
    }

    /**
     * isHeaderAnimationUp maps to setForceCollapsed on the view.
     */
    @ReactProp(name = "isHeaderAnimationUp")
    public void isHeaderAnimationUp(SHMScrollView listView, @Nullable boolean isHeaderAnimationUp) {
        listView.setForceCollapsed(isHeaderAnimationUp);
    }

    @ReactProp(name = "fullListLoaded")
    public void fullListLoaded(SHMScrollView listView, @Nullable boolean isFullListLoaded) {
        if (listView != null) {
            listView.setFullyLoaded(isFullListLoaded);
        }
    }

    @ReactMethod
    public void scrollToOffset(@Nullable ReadableMap config) {
        if (!config.hasKey("offset")) return;
    }

    /**
     * Names JS uses to send commands. The JS name replayVideo maps to the PLAY_VIDEO id, and the
     * other names match their constants.
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        HashMap<String, Integer> map = MapBuilder.newHashMap();
        map.put("scrollToOffset", SCROLL_TO_OFFSET);
        map.put("onTabChange", ON_TAB_CHANGE);
        map.put("unMount", UN_MOUNT);
        map.put("replayVideo", PLAY_VIDEO);
        map.put("splice", SPLICE);
        return map;
    }

    /**
     * super.receiveCommand runs before the switch, and unknown ids fall to the default case and do
     * nothing.
     */
    @Override
    public void receiveCommand(@Nonnull SHMScrollView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            // The whole args array is handed to scrollToPosition without being unpacked here.
            case SCROLL_TO_OFFSET:
                root.scrollToPosition(args);
                break;
            case ON_TAB_CHANGE:
                root.resetAppBarState();
                break;
            // splice expects args with an int at index 0, an int at index 1 and an array at index
            // 2, all forwarded unchanged to updateItemsRange. A null or shorter args array fails
            // here.
            case SPLICE: {
                root.updateItemsRange(args.getInt(0), args.getInt(1), args.getArray(2));
                break;
            }
            case UN_MOUNT: {
                root.release();
                break;
            }
            case PLAY_VIDEO: {
                root.replayVideo();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each key is a native event name, and its bubbled value is the JS callback prop it is
     * delivered to. For example, onReceiveLoadMore arrives in JS as onEndReached, and
     * onReceiveClick as onClickItem.
     */
    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onReceiveClick", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onClickItem")
                ))
                .put("onReceiveItemPress", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onClickButton")
                ))
                .put("onReceiveViewableChange", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onViewableItemsChanged")
                ))
                .put("onReceiveRefresh", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onRefresh")
                ))
                .put("onReceiveLoadMore", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onEndReached")
                ))
                .put("onReceiveScroll", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onScroll")
                ))
                .put("onReceiveScrollBeginDragEvent", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onScrollBeginDrag")
                ))
                .put("onReceiveScrollEndEvent", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onScrollEnd")
                ))
                .put("onScrollEndWithIndexEvent", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onScrollEndWithIndex")
                ))
                .build();
    }
}
