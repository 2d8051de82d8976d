// Stand-in for the mini-app kit's shared constants (no registry serves the container): BC_LINK_CODE is the
// process-wide bit mask of launch flags (see BCErrorEnum).
package com.alibaba.triver.kit.api.common;

public class TRiverConstants {
    public static int BC_LINK_CODE = 0;
}
