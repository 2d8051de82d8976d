// Stand-in for the Qukan player SDK's log switch (com.qukan.media.player.utils.QkmLog): no registry serves the SDK.
package com.qukan.media.player.utils;

public class QkmLog {
    public static volatile int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
