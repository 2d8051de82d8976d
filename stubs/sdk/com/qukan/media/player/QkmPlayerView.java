// Stand-in for the Qukan player SDK's player view (com.qukan.media.player.QkmPlayerView), which no registry serves.
// It decodes nothing: a plain black surface and a fake clock on the main looper. A network URL (or an existing file)
// opens; after PREPARE_MS it is prepared (on-demand: a CLIP_MS clip; live: no duration, no end), renders its first
// frame when it plays, and reports its position every TICK_MS. A path that can't be opened fails with ERROR_OPEN.
package com.qukan.media.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class QkmPlayerView extends FrameLayout {
    public static final long PREPARE_MS = 100;
    public static final long TICK_MS = 500;
    public static final long CLIP_MS = 10_000;
    /** Like ENOENT: the path names no reachable source. */
    public static final int ERROR_OPEN = -2;

    private static IQkmPlayer.OnDataReportListener dataReportListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnErrorListener errorListener;
    private IQkmPlayer.PlayerMode mode = IQkmPlayer.PlayerMode.PLAYER_MODE_MP4;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private boolean loop, muted, mediaCodec;
    private int reloadMaxCnt, liveReadTimeout;
    private View surface;
    private String path;
    /** idle, preparing, paused, playing, completed, error or destroyed. */
    private String state = "idle";
    private boolean playWhenReady, rendered;
    private long position, duration;
    private int passes;

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void QkmSetDataReportListener(IQkmPlayer.OnDataReportListener listener) {
        dataReportListener = listener;
    }

    /** The stand-in has no SDK service to ask for. */
    public static void QkmRequestPlayerSDKService() {
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void QkmSetPlayerMode(IQkmPlayer.PlayerMode mode) {
        this.mode = mode;
    }

    public void QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public void QkmSetLoop(boolean loop) {
        this.loop = loop;
    }

    public void QkmMute() {
        muted = true;
    }

    public void QkmUnMute() {
        muted = false;
    }

    public void QkmSetLiveReadTimeout(int timeout) {
        liveReadTimeout = timeout;
    }

    public QkmPlayerView QkmSetReLoadMaxCnt(int count) {
        reloadMaxCnt = count;
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        mediaCodec = enable;
        return this;
    }

    public void QkmInitPlayer() {
        if (surface == null) {
            surface = new View(getContext());
            surface.setBackgroundColor(Color.BLACK);
            addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        stop("idle");
    }

    public void QkmSetVideoPath(String path) {
        stop("idle");
        this.path = path;
    }

    public void QkmStart() {
        playWhenReady = true;
        if ("idle".equals(state)) {
            open();
        } else if ("paused".equals(state)) {
            play();
        } else if ("completed".equals(state)) {
            position = 0;
            play();
        }
    }

    public void QkmPause() {
        playWhenReady = false;
        if ("playing".equals(state)) {
            handler.removeCallbacksAndMessages(null);
            state = "paused";
        }
    }

    public void QkmSeekTo(long ms) {
        if (infoListener != null) infoListener.onSeekStart(0);
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (infoListener != null) infoListener.onSeekLoadComplete(0);
    }

    /** Back to idle at the start; the path, mode and options stay. */
    public void QkmReset() {
        stop("idle");
    }

    public void QkmDestroy() {
        stop("destroyed");
        path = null;
    }

    public long QkmGetDuration() {
        return duration;
    }

    /** The player's state as JSON, or null before a path is set. */
    public JSONObject QkmGetSdkReport() {
        if (path == null) return null;
        try {
            return new JSONObject().put("url", path).put("mode", mode.name()).put("state", state)
                    .put("position", position).put("duration", duration).put("loop", loop).put("muted", muted)
                    .put("aspectRatio", aspectRatio.name()).put("mediaCodec", mediaCodec)
                    .put("reloadMaxCnt", reloadMaxCnt).put("liveReadTimeout", liveReadTimeout);
        } catch (JSONException e) {
            return null;
        }
    }

    private void stop(String next) {
        handler.removeCallbacksAndMessages(null);
        state = next;
        position = 0;
        duration = 0;
        passes = 0;
        rendered = false;
    }

    private void open() {
        if (path == null) return;
        state = "preparing";
        report(QkmPlayData.EVENT_START, 0);
        if (canOpen(path)) {
            handler.postDelayed(this::prepared, PREPARE_MS);
        } else {
            handler.postDelayed(() -> fail(ERROR_OPEN), PREPARE_MS);
        }
    }

    private static boolean canOpen(String path) {
        String scheme = Uri.parse(path).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "rtmp".equals(scheme)) return true;
        String file = scheme == null ? path : "file".equals(scheme) ? Uri.decode(Uri.parse(path).getPath()) : null;
        return file != null && new File(file).isFile();
    }

    private void prepared() {
        duration = mode == IQkmPlayer.PlayerMode.PLAYER_MODE_MP4 ? CLIP_MS : 0;
        state = "paused";
        if (infoListener != null) infoListener.onPrepared();
        report(QkmPlayData.EVENT_PREPARED, 0);
        if (playWhenReady) play();
    }

    private void play() {
        state = "playing";
        if (!rendered) {
            rendered = true;
            if (infoListener != null) infoListener.onRenderStart();
            report(QkmPlayData.EVENT_FIRST_FRAME, 0);
        }
        handler.postDelayed(this::tick, TICK_MS);
    }

    private void tick() {
        position += TICK_MS;
        if (duration > 0 && position >= duration) {
            position = duration;
            passes++;
            report(QkmPlayData.EVENT_COMPLETE, 0);
            if (!loop) {
                state = "completed";
                if (infoListener != null) infoListener.onCompletion(false, passes);
                return;
            }
            position = 0;
            if (infoListener != null) infoListener.onCompletion(true, passes);
        } else {
            report(QkmPlayData.EVENT_PROGRESS, 0);
        }
        handler.postDelayed(this::tick, TICK_MS);
    }

    private void fail(int code) {
        state = "error";
        report(QkmPlayData.EVENT_ERROR, code);
        if (errorListener != null) errorListener.onError(code);
    }

    private void report(String event, int code) {
        QkmPlayData data = new QkmPlayData(event, path, position, duration, code);
        if (infoListener != null) infoListener.onReportPlayData(data);
        if (dataReportListener != null) dataReportListener.onDataReport(this, data);
    }
}
