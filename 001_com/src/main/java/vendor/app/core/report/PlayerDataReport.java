package vendor.app.core.report;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jaltetro.shihuimiao.player.SHMPlayerView;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The player SDK's data report listener, shared by every SHMPlayer view. Reports from a bound view reach JS on that
 * view: its position reports as onProgress (currentTime in ms, the unit onLoad's duration has), the others as
 * onReportData. Reports from players no view was bound for are dropped.
 */
public class PlayerDataReport implements IQkmPlayer.OnDataReportListener {
    private final Set<SHMPlayerView> views = Collections.newSetFromMap(new WeakHashMap<>());

    public synchronized void bindPlayerView(SHMPlayerView view) {
        views.add(view);
    }

    @Override
    public void onDataReport(QkmPlayerView player, QkmPlayData data) {
        SHMPlayerView view;
        synchronized (this) {
            if (!views.contains(player)) return;
            view = (SHMPlayerView) player;
        }
        if (QkmPlayData.EVENT_PROGRESS.equals(data.event)) {
            view.onProgress((double) data.position);
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("event", data.event);
        event.putString("url", data.url);
        event.putDouble("position", data.position);
        event.putDouble("duration", data.duration);
        if (QkmPlayData.EVENT_ERROR.equals(data.event)) {
            event.putInt("code", data.code);
        }
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onReportData", event);
    }
}
