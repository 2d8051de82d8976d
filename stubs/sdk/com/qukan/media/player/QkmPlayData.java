// Stand-in for the Qukan player SDK's play data report (com.qukan.media.player.QkmPlayData). No registry serves the SDK.
package com.qukan.media.player;

/** One play data report: what happened (event), to which source, at which position (ms) of which duration (ms). */
public class QkmPlayData {
    public static final String EVENT_START = "start";
    public static final String EVENT_PREPARED = "prepared";
    public static final String EVENT_FIRST_FRAME = "first_frame";
    public static final String EVENT_PROGRESS = "progress";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_ERROR = "error";

    public final String event;
    public final String url;
    public final long position;
    public final long duration;
    /** The error code for EVENT_ERROR, else 0. */
    public final int code;

    public QkmPlayData(String event, String url, long position, long duration, int code) {
        this.event = event;
        this.url = url;
        this.position = position;
        this.duration = duration;
        this.code = code;
    }
}
