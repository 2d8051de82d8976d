// Stand-in for the trade SDK's common switches (no registry serves it): downloads on 4G are off.
package com.alibaba.baichuan.trade.common.constants;

public final class AlibcCommonConstant {
    public static boolean OPEN_4G_DOWNLOAD = false;

    private AlibcCommonConstant() {
    }
}
