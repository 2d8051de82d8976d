/*
 * React Native view manager registered as SHMPlayer that creates SHMPlayerView instances and
 * forwards each prop to the matching view setter. It maps the seek and destory commands to view
 * calls. It also exports the direct event names the view emits. Every created view is bound to one
 * static PlayerDataReport, which is also set as the player SDK's report listener, and dropping a
 * view destroys its player.
 */
package com.jaltetro.shihuimiao.player;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.qukan.media.player.QkmPlayerView;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import vendor.app.core.report.PlayerDataReport;

import java.util.Map;

import javax.annotation.Nullable;

public class SHMPlayerViewManager extends SimpleViewManager<SHMPlayerView> {

    /**
     * Command ids that getCommandsMap exports and receiveCommand switches on.
     */
    public static final int CODE_SEEK = 0;
    public static final int CODE_DESTORY = 1;
    /**
     * A single report listener shared by every view this class creates.
     */
    public static PlayerDataReport mDataReport = new PlayerDataReport();

    @NonNull
    @Override
    public String getName() {
        return "SHMPlayer";
    }

    @Override
    @NonNull
    public SHMPlayerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Registers the report listener and requests the SDK service on every view creation,
        // before the view is constructed.
        QkmPlayerView.QkmSetDataReportListener(mDataReport);
        QkmPlayerView.QkmRequestPlayerSDKService();
        SHMPlayerView shmPlayerView = new SHMPlayerView(reactContext);
        mDataReport.bindPlayerView(shmPlayerView);
        return shmPlayerView;
    }

    @Override
    @NonNull
    public void onDropViewInstance(@NonNull SHMPlayerView shmPlayerView) {
        // Releases the player and window flags when React removes the view.
        super.onDropViewInstance(shmPlayerView);
        shmPlayerView.destory();
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        // These ids are the cases receiveCommand switches on.
        return MapBuilder.of(
                "seek", CODE_SEEK,
                "destory", CODE_DESTORY
        );
    }

    @Override
    public void receiveCommand(@NonNull SHMPlayerView shmPlayerView, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids are ignored.
        switch (commandId) {
            case CODE_DESTORY: {
                shmPlayerView.destory();
                break;
            }
            case CODE_SEEK: {
                // args must hold a number at index 0. A value of 2.5 becomes a seek to 2500.
                shmPlayerView.seek(args.getDouble(0) * 1000);//输入为秒，转化为毫秒ms
                break;
            }
        }
    }

    /**
     * Each prop setter passes its value straight to the view, which stores it for setSource to
     * reapply.
     */
    @ReactProp(name = "muted")
    public void setMuted(SHMPlayerView shmPlayerView, boolean muted) {
        shmPlayerView.muted(muted);
    }

    @ReactProp(name = "paused")
    public void setPaused(SHMPlayerView shmPlayerView, boolean paused) {
        shmPlayerView.paused(paused);
    }

    @ReactProp(name = "preload")
    public void setPreload(SHMPlayerView shmPlayerView, ReadableArray preload) {
        shmPlayerView.preload(preload);
    }

    @ReactProp(name = "repeat")
    public void setRepeat(SHMPlayerView shmPlayerView, boolean repeat) {
        shmPlayerView.repeat(repeat);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(SHMPlayerView shmPlayerView, String sizeMode) {
        shmPlayerView.setSizeMode(sizeMode);
    }

    /**
     * source is marked nullable, but the view reads its uri key without a null check.
     */
    @ReactProp(name = "source")
    public void setSource(SHMPlayerView shmPlayerView, @Nullable ReadableMap source) {
        shmPlayerView.setSource(source);
    }

    @ReactProp(name = "poster")
    public void setPoster(SHMPlayerView shmPlayerView, String source) {
        shmPlayerView.setPoster(source);
    }

    /**
     * Each event name the view sends through RCTEventEmitter must be listed here, mapped to the
     * JavaScript prop of the same name.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> export = super.getExportedCustomDirectEventTypeConstants();
        // The superclass map may be null, so an empty map is created in its place.
        if (export == null)
            export = MapBuilder.newHashMap();
        export.put("onLoad", MapBuilder.of("registrationName", "onLoad"));
        export.put("onProgress", MapBuilder.of("registrationName", "onProgress"));
        export.put("onEnd", MapBuilder.of("registrationName", "onEnd"));
        export.put("onError", MapBuilder.of("registrationName", "onError"));
        export.put("onReportData", MapBuilder.of("registrationName", "onReportData"));
        return export;
    }
}
