/*
 * Exposes a native scrolling list to React Native under the component name "RNList". It creates
 * SHMScrollView instances, forwards each JS prop to a setter on the view, maps string command
 * names to integer ids and dispatches incoming commands to view methods. Row templates are handed
 * to the TemplateManager.INSTANCE singleton rather than stored on the view. Column count and
 * waterfall mode are both kept on the view, and each setter re-runs configureLayout with the
 * current pair, so the two props may arrive in either order. Events raised by the view reach JS
 * through the bubbling event names declared here.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.view.View;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import com.jaltetro.shihuimiao.list.widget.refresh.FooterView;
import com.jaltetro.shihuimiao.list.widget.refresh.HeaderView;

import java.util.HashMap;
import java.util.Map;

import com.jaltetro.shmlist.template.TemplateManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * React Native view manager for the native list component "RNList".
 */
public class SHMRecycleViewManager extends ViewGroupManager<SHMScrollView> {

    /**
     * Command ids. getCommandsMap publishes these values to JS, and JS sends them back as
     * commandId to receiveCommand, so both places must use the same constants.
     */
    public static final int SCROLL_TO_OFFSET = 1;
    public static final int SCROLL_TO_SHOW = 2;
    public static final int UN_MOUNT = 3;
    public static final int RELOAD_ITEM = 4;
    public static final int RELOAD_ITEMS = 5;
    public static final int INSERT_ITEM = 6;
    public static final int INSERT_ITEMS = 7;
    public static final int REMOVE_ITEM = 8;
    public static final int REMOVE_ITEMS = 9;
    public static final int APPEND_ITEMS = 10;
    public static final int SET_LIST = 11;
    @Deprecated
    public static final int UPDATE_LIST_V2 = 12;
    @Deprecated
    public static final int UPDATE_LIST = 13;
    /**
     * Compile-time constant so it can serve as the annotation's defaultFloat for
     * onEndReachedThreshold.
     */
    public static final float endReachedRatio = 0.7F;


    @ReactProp(name = "marginTopHeight")
    public void setMarginTop(SHMScrollView view, @Nullable double marginTop) {
        view.setHeaderHeight(marginTop);
    }

    @ReactProp(name = "headerFoldHeight")
    public void headerFoldHeight(SHMScrollView view, @Nullable double foldHeight) {
        view.setCollapsibleHeight(foldHeight );
    }


    @ReactProp(name = "isHeaderAnimationUp")
    public void isHeaderAnimationUp(SHMScrollView view, @Nullable boolean isHeaderAnimationUp ) {
        view.setCollapsed(isHeaderAnimationUp);
    }


    @ReactProp(name = "numColumns")
    public void setNum(SHMScrollView view, @Nullable int number) {
        // num is assigned before configureLayout reads it, and configureLayout gets the current
        // isWaterfall too, so numColumns=2 followed later by isWaterfall=true still ends with a
        // two-column waterfall layout.
        view.num = number;
        view.configureLayout(view.num, view.isWaterfall);
    }

    @ReactProp(defaultBoolean = false, name = "isWaterfall")
    public void isWaterfall(SHMScrollView view, @Nullable boolean waterfall) {
        // Mirrors setNum: the flag is stored first, then the layout is rebuilt with the existing
        // column count.
        view.isWaterfall = waterfall;
        view.configureLayout(view.num, view.isWaterfall);
    }


    @ReactProp(name = "data")
    @Deprecated
    public void setDatas(SHMScrollView view, @Nullable ReadableArray datas) {
        // A null view or array is ignored and the current data is kept; the second argument to
        // setData is true on this path.
        if(view != null && datas != null) view.setData(datas,true);
    }


    @ReactProp(name = "rowTemplate")
    public void setTemplate(SHMScrollView view, @Nullable ReadableMap template) {
        // A null template throws a RuntimeException, whereas the other setters in this class skip
        // null input.
        if (view == null || template == null) throw new RuntimeException("view 或者template 为空！");
        // The template map is converted to a plain HashMap and registered with the shared
        // TemplateManager instance, not with this view.
        HashMap<String, Object> typeMap = template.toHashMap();
        TemplateManager.INSTANCE.addTemplates(typeMap);
    }

    /**
     * When JS omits the prop, React passes defaultFloat, so the view gets 0.7.
     */
    @ReactProp(
            defaultFloat = endReachedRatio,
            name = "onEndReachedThreshold")
    public void onEndReachedThreshold(final SHMScrollView view, @Nullable float rate) {
        if (view != null) {
            view.setEndReachedThreshold(rate);
        }
    }


    @ReactProp(name = "updateListV2")
    @Deprecated
    public void updateListV2(SHMScrollView view, @Nullable ReadableArray list) {
        // The array goes to applyChange unchecked; the UPDATE_LIST_V2 command reaches this same
        // method with the whole command args array.
        view.applyChange(list);
    }


    @Deprecated
    private void insertItem(SHMScrollView root, ReadableArray args) {
        if (root == null || args == null || args.size() != 2) {
            return;
        }
        root.updateItemData(args.getMap(0).toHashMap(), args.getInt(1));
    }

    @ReactProp(name = "pullToRefresh")
    public void pullToRefresh(final SHMScrollView view, @Nullable boolean pullToRefresh) {
        if (view != null) {
            view.setRefreshEnabled(pullToRefresh);
        }
    }


    @ReactProp(name = "removeClippedSubviews")
    public void removeClippedSubviews(final SHMScrollView view, @Nullable boolean removeClippedSubviews) {
        if (view != null) {
            // The JS removeClippedSubviews prop is mapped to the view's clear-on-detach setting.
            view.setClearOnDetach(removeClippedSubviews);
        }
    }


    @ReactProp(name = "footerTitle")
    public void footerTitle(SHMScrollView view, @Nullable ReadableMap footerTitle) {  
        // Only the "normal" entry of the map is read; a map without that key leaves the footer
        // text unchanged.
        if (view != null && footerTitle != null && footerTitle.hasKey("normal")) {
            view.setLoadingText(footerTitle.getString("normal"));
        }
    }

    /**
     * A boxed Integer, so a null status can reach handleRefreshStatus as is.
     */
    @ReactProp(name = "loadingStatus")  
    public void loadingStatus(SHMScrollView view, Integer status) {
        view.handleRefreshStatus(status);
    }

    @ReactProp(name = "emptyTitle")
    public void emptyString(SHMScrollView view, @Nullable ReadableMap emptyTitle) {
        // Same rule as footerTitle: only the "normal" entry sets the empty-state text.
        if (view != null && emptyTitle != null && emptyTitle.hasKey("normal")) {
            view.setEmptyText(emptyTitle.getString("normal"));
        }
    }

    @ReactProp(name = "fullListLoaded")
    public void fullListLoaded(SHMScrollView view, @Nullable boolean isFullListLoaded) {
        if (view != null) {
            view.setFullListLoaded(isFullListLoaded);
        }
    }


    @ReactMethod
    public void scrollToOffset(@Nullable ReadableMap config) {
        if (!config.hasKey("offset")) {
            return;
        }
    }

    @Nonnull
    @Override
    public String getName() {
        // The name JS uses to look up this native component.
        return "RNList";
    }


    @Nonnull
    @Override
    public SHMScrollView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new SHMScrollView(reactContext);
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps each native event name the view dispatches to the JS prop that receives it; for
        // example a native "onReceiveLoadMore" event reaches the component's onEndReached
        // callback.
        return MapBuilder.<String, Object>builder()
                .put(
                        "onReceiveClick",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onClickItem")))
                .put(
                        "onReceiveItemPress",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onClickButton")))
                .put(
                        "onReceiveViewableChange",    //可视范围变化
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onViewableItemsChanged")))
                .put(
                        "onReceiveRefresh",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRefresh")))
                .put(
                        "onReceiveLoadMore",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onEndReached")))
                .put(
                        "onReceiveScroll",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onScroll")))
                .put(
                        "onReceiveScrollBeginDragEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onScrollBeginDrag")))
                .put(
                        "onReceiveScrollEndEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onScrollEnd")))
                .put("onScrollEndWithIndexEvent",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onScrollEndWithIndex")))
                .build();
    }


    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // String names JS uses to call commands, each mapped to the id that receiveCommand
        // switches on.
        HashMap<String, Integer> commandMap = MapBuilder.newHashMap();
        commandMap.put("scrollToOffset", SCROLL_TO_OFFSET);
        commandMap.put("scrollToShow", SCROLL_TO_SHOW);
        commandMap.put("unMount", UN_MOUNT);
        commandMap.put("reloadItem", RELOAD_ITEM);
        commandMap.put("reloadItems", RELOAD_ITEMS);
        commandMap.put("insertItem", INSERT_ITEM);
        commandMap.put("insertItems", INSERT_ITEMS);
        commandMap.put("removeItem", REMOVE_ITEM);
        commandMap.put("removeItems", REMOVE_ITEMS);
        commandMap.put("appendItems", APPEND_ITEMS);
        commandMap.put("setList", SET_LIST);
        commandMap.put("updateList", UPDATE_LIST);
        commandMap.put("updateListV2", UPDATE_LIST_V2);
        return commandMap;
    }

    @Override
    public void receiveCommand(@Nonnull SHMScrollView view, int commandId, @Nullable ReadableArray args) {
        // The base implementation runs first, then the id is dispatched below; every case reads
        // args by position and expects the layout the JS side sends.
        super.receiveCommand(view, commandId, args);
        switch (commandId) {
            case SCROLL_TO_OFFSET:
                // The whole args array is passed on, so the view reads its own scroll parameters.
                view.scrollToPosition(args);
                break;
            case SCROLL_TO_SHOW:
                view.updateAppBar();
                break;
            case UN_MOUNT:
                view.release();
                break;
            case RELOAD_ITEM:
                // args is [itemMap, index]; INSERT_ITEM uses the same layout.
                view.updateItem(args.getMap(0), args.getInt(1));
                break;
            case RELOAD_ITEMS:
                // args is [array of items, start index]; INSERT_ITEMS uses the same layout.
                view.replaceItemsAt(args.getArray(0), args.getInt(1));
                break;
            case INSERT_ITEM:
                view.insertItem(args.getMap(0), args.getInt(1));
                break;
            case INSERT_ITEMS:
                view.insertItemsAt(args.getArray(0), args.getInt(1));
                break;
            case REMOVE_ITEM:
                view.removeItem(args.getInt(0));
                break;
            case REMOVE_ITEMS:
                // REMOVE_ITEMS passes its two integer arguments to notifyRangeChanged.
                view.notifyRangeChanged(args.getInt(0), args.getInt(1));
                break;
            case APPEND_ITEMS:
                view.appendDataArray(args.getArray(0));
                break;
            case SET_LIST:
                // SET_LIST uses the one-argument setData, while UPDATE_LIST below goes through
                // setDatas, which passes the whole args array as the data with a second argument
                // of true.
                view.setData(args.getArray(0));
                break;
            case UPDATE_LIST_V2:
                // Both deprecated commands reuse the prop setters and pass the full args array
                // instead of one element.
                updateListV2(view,args); break;
            case UPDATE_LIST: setDatas(view,args); break;
            // Unknown command ids are ignored.
            default:

        }
    }


    @Override
    public void addView(SHMScrollView parent, View child, int index) {
        // Only HeaderView and FooterView children are handed to the list. super.addView is not
        // called, so no child is attached to the view group by this method, and other child types
        // are dropped.
        if (child instanceof HeaderView) {
            parent.setHeaderView(child);
        }
        if (child instanceof FooterView) {
            parent.setFooterView(child);
        }
    }
}
