/*
 * Wraps a QkmPlayerView inside the TrdPlayerView container so the ad SDK can drive video playback
 * through the generic player interface. init builds and configures the inner player and attaches
 * it full-size. It also routes the player's error, render, prepare, completion and buffering
 * callbacks to the registered TrdPlayerViewEventListener and to the optional bottom SeekBar.
 * setVideoPath must come before startPlayback, which preloads from the position saved by the last
 * stopPlayback. After recycle destroys the inner player, the player-facing calls do nothing and
 * the getters return 0, false or null.
 */
package com.brinotia.admodule.cpc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

public class AdVideoView extends TrdPlayerView {
    public static String TAG = "AdVideoView";
    /**
     * Command keys accepted by evaluateCommand; matching uses equals, so callers must pass exactly
     * these strings.
     */
    public static final String QKM_SET_AUTO_AUDIO_FOCUS = "QKM_SET_AUTO_AUDIO_FOCUS";
    public static final String QKM_GET_IS_AUTO_AUDIO_FOCUS = "QKM_GET_IS_AUTO_AUDIO_FOCUS";


    public static final String QKM_REQUEST_AUDIO_FOCUS = "QKM_REQUEST_AUDIO_FOCUS";
    public static final String QKM_RELEASE_AUDIO_FOCUS = "QKM_RELEASE_AUDIO_FOCUS";
    public static final String QKM_MUTE = "QKM_MUTE";
    public static final String QKM_UNMUTE = "QKM_UNMUTE";
    public static final String QkmSetVerion = "QkmSetVerion";
    public static final String QKM_GET_PLAY_DATA = "QKM_GET_PLAY_DATA";
    public static final String QKM_GET_SDK_REPORT = "QKM_GET_SDK_REPORT";
    /**
     * Duration cached from the inner player at render start and at prepare, cast to int so it can
     * serve as the SeekBar max.
     */
    private int mVideoDuration;
    public QkmPlayerView qkmPlayerView;
    /**
     * Position captured by stopPlayback and passed to the next preload so a restarted ad resumes
     * where it stopped; it starts at 0, so the first playback begins at the start.
     */
    private long mCurrentLocation = 0l;
    private String mPath;
    // 底部进度条
    public SeekBar mSeekBar;
    // 底部控制栏容器
    public LinearLayout mLlBottomContainer;
    /**
     * Receives playback events; it stays null until a non-null listener is set, so each dispatch
     * checks it first.
     */
    public TrdPlayerViewEventListener trdPlayerViewEventListener;

    public AdVideoView(@NonNull Context context) {
        super(context);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by the base container to build the player; qkmPlayerView stays null until this runs
     * and after recycle, which is why the playback methods null-check it.
     */
    @Override
    public void init(@NonNull Context context) {
        initVideoView(context);
    }

    private void initVideoView(@NonNull Context context){
        qkmPlayerView = new QkmPlayerView(context);
        // The chain ends with QkmInitPlayer, so hardware decoding off, fill-parent scaling, no
        // looping, log level and volume 50 are all set before the player is initialised.
        qkmPlayerView.QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(4)
                .QkmSetVolume(50f)
                .QkmInitPlayer("cpc");
        // Errors are forwarded with the numeric code turned into a string and an empty Bundle,
        // e.g. code 3 arrives as "3".
        qkmPlayerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int what) {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onErrorPlayback(AdVideoView.this,String.valueOf(what),new Bundle());
                }
            }
        });
        // Taps on the render surface are ignored here, so no click event reaches the listener.
        qkmPlayerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {

            @Override
            public void onRenderClick() {
            }
        });
        qkmPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onRenderStart() {
                if(trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
                // Duration is read here as well as in onPrepared so the SeekBar max is set
                // whichever callback comes first; a duration of 90000 gives max 90000, while
                // values above Integer.MAX_VALUE would wrap in the int cast.
                mVideoDuration = (int)qkmPlayerView.QkmGetDuration();
                if(mSeekBar != null){
                    mSeekBar.setMax(mVideoDuration);
                }
            }

            @Override
            public void onPrepared() {
                if(trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
                mVideoDuration = (int)qkmPlayerView.QkmGetDuration();
                if(mSeekBar != null){
                    mSeekBar.setMax(mVideoDuration);
                }
            }

            @Override
            public void onSeekStart(int extra) {
            }

            @Override
            public void onSeekLoadComplete(int extra) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
            }

            @Override
            public void onReplay(boolean bReplay) {
            }

            @Override
            public void onReportPlayData(QkmPlayData qkmPlayData) {
            }

            @Override
            public void onCompletion(boolean canReplay, int status) {
                if(trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
                // Pushing progress to max makes the bar show full even if the last progress update
                // came earlier.
                if(mSeekBar != null){
                    mSeekBar.setProgress(mSeekBar.getMax());
                }
            }

            @Override
            public void onBufferingStart(int extra) {
            }

            @Override
            public void onBufferingEnd(int extra) {
            }

            @Override
            public void onBufferingUpdate(int extra) {
                // The buffering value is written unchanged as secondary progress; SeekBar clamps
                // it to the range 0 to max.
                if (mSeekBar != null) {
                    mSeekBar.setSecondaryProgress(extra);
                }

            }

            @Override
            public void onInfo(int extra) {
            }
        });
        // Added at MATCH_PARENT in both directions so the video fills this container; focus is
        // turned off next so the inner view does not take focus.
        this.addView(qkmPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qkmPlayerView.setFocusable(false);
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener eventListener) {
        // A null listener is ignored rather than clearing the current one, so a listener once set
        // cannot be removed through this method.
        if(eventListener == null)
        {
            return;
        }
        trdPlayerViewEventListener = eventListener;
    }

    @Override
    public void setVideoPath(String path) {
        // Only stores the path; nothing loads until startPlayback.
        mPath = path;
    }

    @Override
    public void startPlayback() {
        // With no path, or after recycle, nothing is loaded, but onStartsPlayback is still sent
        // below.
        if(qkmPlayerView != null && !TextUtils.isEmpty(mPath)) {
            // Preload starts from mCurrentLocation, so if stopPlayback saved 15000, the next start
            // resumes at 15000.
            qkmPlayerView.QkmPreload(mPath, 200, mCurrentLocation);
            qkmPlayerView.QkmStart();
        }

        if(trdPlayerViewEventListener != null) {
            trdPlayerViewEventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback() {
        // Any Throwable from the player or the listener is printed and swallowed, so stopPlayback
        // never throws to its caller.
        try {
            if(qkmPlayerView != null){
                // Read before the reset so the saved position reflects the playback being stopped.
                mCurrentLocation = qkmPlayerView.QkmGetCurrentPos();
                qkmPlayerView.QkmReset();
            }
            if(trdPlayerViewEventListener != null) {
                trdPlayerViewEventListener.onStopPlayback(this, new Bundle());
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if(qkmPlayerView != null)
        {
            qkmPlayerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if(qkmPlayerView != null)
        {
            qkmPlayerView.QkmResume();
        }
    }

    @Override
    public void seekTo(long position) {
        if(qkmPlayerView != null)
        {
            qkmPlayerView.QkmSeekTo(position);
        }
    }

    @Override
    public long getDuration() {
        // Stays 0 when the player was never built or has been recycled.
        long duration = 0;

        if(qkmPlayerView != null)
        {
            duration = qkmPlayerView.QkmGetDuration();
        }

        return duration;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;

        if(qkmPlayerView != null)
        {
            currentPosition = qkmPlayerView.QkmGetCurrentPos();
        }

        return currentPosition;
    }

    @Override
    public void recycle() {
        if(qkmPlayerView != null)
        {
            qkmPlayerView.QkmDestroy();
            // Nulled after destroy so later calls hit the null checks instead of a destroyed
            // player; calling recycle twice does nothing the second time.
            qkmPlayerView = null;
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlay = false;

        if(qkmPlayerView != null)
        {
            isPlay = qkmPlayerView.QkmIsPlaying();
        }

        return isPlay;
    }

    @Override
    public void setVolume(int volume) {
        if(qkmPlayerView != null)
        {
            qkmPlayerView.QkmSetVolume(volume);
        }
    }

    @Override
    public boolean toggleProgressController(boolean show) {
        // Always reports true, even when no bottom container is attached and nothing changed; GONE
        // lets the hidden bar give up its layout space.
        if(mLlBottomContainer != null)
        {
            if(show)
            {
                mLlBottomContainer.setVisibility(View.VISIBLE);
            }else
            {
                mLlBottomContainer.setVisibility(View.GONE);
            }
        }

        return true;
    }

    @Override
    public Object evaluateCommand(String command, Object... args) {
        // Null or empty commands return null; unknown commands, setter commands and getters
        // without a player all fall through to the final null.
        if(TextUtils.isEmpty(command))
        {
            return null;
        }

        if(QKM_SET_AUTO_AUDIO_FOCUS.equals(command))
        {
            // Needs a Boolean in args[0]; anything else, such as the string "true", is silently
            // ignored.
            if(qkmPlayerView != null
                    && args != null
                    && args.length > 0
                    && args[0] != null
                    && args[0] instanceof Boolean)
            {
                qkmPlayerView.QkmSetAutoAudioFocus((Boolean) args[0]);
            }

        } else if(QKM_GET_IS_AUTO_AUDIO_FOCUS.equals(command))
        {
            if(qkmPlayerView != null)
            {
                // Getters return the player's value boxed as Object, so callers must cast and must
                // expect null when the player is gone.
                return qkmPlayerView.QkmGetIsAutoAudioFocus();
            }

        } else if(QKM_REQUEST_AUDIO_FOCUS.equals(command))
        {
            if(qkmPlayerView != null)
            {
                qkmPlayerView.QkmRequestAudioFocus();
            }

        } else if(QKM_RELEASE_AUDIO_FOCUS.equals(command))
        {
            if(qkmPlayerView != null)
            {
                qkmPlayerView.QkmReleaseAudioFocus();
            }

        } else if(QKM_MUTE.equals(command))
        {
            if(qkmPlayerView != null)
            {
                qkmPlayerView.QkmMute();
            }

        } else if(QKM_UNMUTE.equals(command))
        {
            if(qkmPlayerView != null)
            {
                qkmPlayerView.QkmUnMute();
            }

        } else if(QkmSetVerion.equals(command))
        {
            // Needs an Integer in args[0]; a Long such as 2L fails the instanceof check and is
            // ignored.
            if(qkmPlayerView != null
                    && args != null
                    && args.length > 0
                    && args[0] != null
                    && args[0] instanceof Integer)
            {
                qkmPlayerView.QkmSetVerion((Integer) args[0]);
            }
        }else if(QKM_GET_PLAY_DATA.equals(command))
        {
            if(qkmPlayerView != null)
            {
               return qkmPlayerView.getPlayDat();
            }

        }else if(QKM_GET_SDK_REPORT.equals(command))
        {
            if(qkmPlayerView != null)
            {
                return qkmPlayerView.QkmGetSdkReport();
            }

        }

        return null;
    }
}
