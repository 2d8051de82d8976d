/*
 * React Native video view built on QkmPlayerView. Prop setters store their values in fields and
 * apply them at once where possible. setSource then starts playback and reapplies the stored
 * values, so props may arrive before or after the source. The started flag keeps pause and resume
 * calls from starting a player before a source has run. Player callbacks become the direct events
 * onLoad, onEnd and onError, keyed by this view's id. Host lifecycle callbacks pause, resume or
 * destroy the player.
 */
package com.jaltetro.shihuimiao.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.qukan.media.player.utils.QkmLog;

import com.facebook.react.uimanager.ThemedReactContext;
import vendor.app.core.media.video.player.VideoPlayerManager;

import org.json.JSONObject;

public class SHMPlayerView extends QkmPlayerView implements LifecycleEventListener {
    /**
     * Percent-encoded uri from the latest setSource call.
     */
    public String url;
    /**
     * Set to true only by setSource after playback starts. paused() and onHostResume check it
     * before calling QkmStart.
     */
    public volatile boolean started = false;

    /**
     * Shown over the video by setPoster and removed when the first frame renders.
     */
    public SimpleDraweeView posterView;

    /**
     * These fields hold the latest prop values so setSource can reapply them once the player
     * starts.
     */
    public boolean paused;
    public boolean muted;
    public boolean loop;
    public String sizeMode;
    /**
     * Set to true for MP4 sources and false for live FLV sources. It decides which mode an error
     * restart uses and whether looping is applied.
     */
    public boolean isVod;

    public SHMPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public SHMPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Shared flag on VideoPlayerManager that destory clears.
        VideoPlayerManager.playerInUse = true;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        posterView = new SimpleDraweeView(context);
        setOnInfoListener(infoListener);
        setOnErrorListener(mErrorListener);
        QkmLog.setLogLevel(4);
        // Each new view runs initCore, initOptions and applyConfig in this order on the shared
        // manager, before any source is set.
        VideoPlayerManager.getInstance(getContext()).initCore();
        VideoPlayerManager.getInstance(getContext()).initOptions();
        VideoPlayerManager.getInstance(getContext()).applyConfig();
    }

    public IQkmPlayer.OnInfoListener infoListener = new IQkmPlayer.OnInfoListener() {
        @Override
        public void onInfo(int extra) {

        }

        @Override
        public void onCompletion(boolean bLoop, int count) {
            // Only a completion reported with bLoop true sends onEnd. When bLoop is false, nothing
            // reaches JavaScript.
            if (bLoop) {
                onEnd();
            }
        }

        @Override
        public void onReplay(boolean bReplay) {

        }

        @Override
        public void onBufferingStart(int extra) {

        }

        @Override
        public void onBufferingUpdate(int extra) {
        }


        @Override
        public void onBufferingEnd(int extra) {
        }

        @Override
        public void onSeekStart(int extra) {

        }

        @Override
        public void onSeekLoadComplete(int extra) {

        }

        @Override
        public void onPrepared() {
            // The duration reported by the player is converted to a double and sent as the onLoad
            // payload.
            Double duration = (double) QkmGetDuration();
            onLoad(duration);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        }

        @Override
        public void onRenderStart() {
            // The first rendered frame hides the poster so the video shows through.
            removeView(posterView);
        }

        @Override
        public void onReportPlayData(QkmPlayData data) {
        }
    };

    public IQkmPlayer.OnErrorListener mErrorListener = new IQkmPlayer.OnErrorListener() {
        @Override
        public void onError(int what) {

            // The SDK report, serialized as text, becomes the error message, or an empty string
            // when there is no report.
            JSONObject jsonObject = QkmGetSdkReport();
            String extraString = "";
            if (jsonObject != null) {
                extraString = jsonObject.toString();
            }
            // these errors are recovered by restarting the player in the same mode
            if (what == -5 || what == -103 || what == -213 || what == -214) {
                QkmReset();
                if (isVod) {
                    QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_MP4);
                } else {
                    QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_LIVE_FLV);
                }
                QkmStart();
            } else {
                SHMPlayerView.this.onError(what,extraString);
            }
        }
    };

    private String encodeUrl(String url) {
        String encodeUrl = "";
        try {
            String allowedURICharacters = "-![.:/,%?&=]";
            encodeUrl = Uri.encode(url, allowedURICharacters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeUrl;
    }

    /**
     * Clears the in-use flag and the keep-screen-on flag, detaches both listeners, then destroys
     * the player. The context must be a ThemedReactContext with a current activity. The drop hook,
     * the destory command and onHostDestroy all call this method, so it may run more than once.
     */
    public synchronized void destory() {
        VideoPlayerManager.playerInUse = false;
        ((ThemedReactContext)getContext()).getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setOnInfoListener(null);
        setOnErrorListener(null);
        QkmDestroy();
    }

    /**
     * Applied immediately even before a source exists, and applied again by setSource.
     */
    public synchronized void muted(boolean muted) {
        this.muted = muted;
        if (muted) {
            QkmMute();
        } else {
            QkmUnMute();
        }
    }

    public synchronized void paused(boolean paused) {
        this.paused = paused;
        // The else belongs to the inner if. Before started is set, this only records the value,
        // and setSource applies it later.
        if (started) if (paused) {
            QkmPause();
        } else {
            QkmStart();
        }
    }

    public synchronized void repeat(boolean loop) {
        this.loop = loop;
        // isVod is false until a source is set, so a repeat prop that arrives early is only
        // stored, and setSource applies it.
        if (isVod) {
            QkmSetLoop(loop);
        }
    }

    public synchronized void seek(Double time) {
        // time is in milliseconds, and the fraction is dropped: 2500.7 becomes 2500.
        QkmSeekTo(time.longValue());
    }

    public synchronized void setPoster(String source) {
        // The poster fills the view and is added only when it has no parent, so later calls just
        // swap the image.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        posterView.setLayoutParams(layoutParams);
        posterView.setImageURI(source);
        if (posterView.getParent() == null) addView(posterView);
    }

    public synchronized void setSizeMode(String mode) {
        sizeMode = mode;
        // mode must be non-null. An unknown string is stored but leaves the current aspect ratio
        // unchanged.
        if (mode.equals("contain")) {
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        } else if (mode.equals("cover")) {
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT);
        } else if (mode.equals("stretch")) {
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_MATCH_PARENT);
        }
    }

    public synchronized void preload(ReadableArray array) {
    }

    public synchronized void setSource(ReadableMap map) {
        url = encodeUrl(map.getString("uri"));
        if (!TextUtils.isEmpty(url)) {
            // A playMode of "live" selects live FLV. A missing key or any other value selects MP4.
            if (map.hasKey("playMode") && "live".equals(map.getString("playMode"))) {
                QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_LIVE_FLV);
                isVod = false;
            } else {
                QkmSetPlayerMode(IQkmPlayer.PlayerMode.PLAYER_MODE_MP4);
                isVod = true;
            }
            QkmSetLiveReadTimeout(4000000);
            // The player is configured in this order: mode and timeout, then reload count,
            // MediaCodec and init, then path, then start.
            QkmSetReLoadMaxCnt(0).QkmEnableMediaCodec(true).QkmInitPlayer();
            QkmSetVideoPath(url);
            QkmStart();
            ((ThemedReactContext)getContext()).getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // started must be true before paused() runs so that a stored paused value takes
            // effect. If paused=true arrived first, QkmStart runs above and paused(true) pauses
            // the player here.
            started = true;
            paused(paused);
            muted(muted);
            if (isVod) {
                repeat(loop);
            }
            if (sizeMode != null) setSizeMode(sizeMode);
        }
    }

    /**
     * These direct events are sent by name and view id, and they reach JavaScript only through the
     * registration names the manager exports.
     */
    public void onLoad(Double duration) {
        WritableMap event = Arguments.createMap();
        event.putDouble("duration", duration);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onLoad", event);
    }

    public void onProgress(Double currentTime) {
        WritableMap event = Arguments.createMap();
        event.putDouble("currentTime", currentTime);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onProgress", event);
    }

    public void onEnd() {
        WritableMap event = Arguments.createMap();
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onEnd", event);
    }

    /**
     * JavaScript receives the payload as {error: {code, msg}}.
     */
    public void onError(int code, String msg) {
        WritableMap error = Arguments.createMap();
        error.putInt("code", code);
        error.putString("msg", msg);
        WritableMap event = Arguments.createMap();
        event.putMap("error", error);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onError", event);
    }

    @Override
    public void onHostResume() {
        // Resumes only a player that has started and that the paused prop does not hold paused.
        if (started && !paused) QkmStart();
    }

    @Override
    public void onHostPause() {
        // The paused field is left unchanged, so onHostResume can restart playback afterwards.
        QkmPause();
    }

    @Override
    public void onHostDestroy() {
        destory();
    }
    /**
     * After the normal request, a posted task measures the view at exactly its current width and
     * height and lays it out at its current bounds. This positions natively added children such as
     * the poster even when no parent layout pass follows.
     */
    @SuppressLint("WrongCall")
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
