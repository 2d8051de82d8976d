// Stand-in for the Qukan player SDK's player interface (com.qukan.media.player.utils.IQkmPlayer): its modes, aspect
// ratios and listeners, as SHMPlayerView and PlayerDataReport call them. No registry serves the SDK.
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;

public interface IQkmPlayer {
    enum PlayerMode { PLAYER_MODE_MP4, PLAYER_MODE_LIVE_FLV }

    enum AspectRatio { AR_ASPECT_FIT_PARENT, AR_ASPECT_FILL_PARENT, AR_ASPECT_MATCH_PARENT }

    interface OnInfoListener {
        void onInfo(int extra);

        /** bLoop: looping is on and playback goes on from the start; count: passes completed. */
        void onCompletion(boolean bLoop, int count);

        void onReplay(boolean bReplay);

        void onBufferingStart(int extra);

        void onBufferingUpdate(int extra);

        void onBufferingEnd(int extra);

        void onSeekStart(int extra);

        void onSeekLoadComplete(int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height, int sar_num, int sar_den);

        void onRenderStart();

        void onReportPlayData(QkmPlayData data);
    }

    interface OnErrorListener {
        void onError(int what);
    }

    /** The SDK-wide play data report, shared by every player view. */
    interface OnDataReportListener {
        void onDataReport(QkmPlayerView player, QkmPlayData data);
    }
}
