// Stand-in for the Qukan player SDK's log switch (com.qukan.media.player.utils.QkmLog): no registry serves the SDK.
package com.qukan.media.player.utils;

public class QkmLog {
    /** The stand-in writes no log. */
    public static void setLogLevel(int level) {
    }
}
