// Stand-in for the trade SDK's tracking event names (no registry serves it).
package com.alibaba.baichuan.trade.common.ut;

public final class UserTrackConstant {
    public static final String E_CONVERT_MINIAPP_TO_H5 = "convert_miniapp_to_h5";
    public static final String E_CONVERT_UNION = "convert_union";
    public static final String E_SUITE_CONFIG_PREFETCH = "suite_config_prefetch";

    private UserTrackConstant() {
    }
}
