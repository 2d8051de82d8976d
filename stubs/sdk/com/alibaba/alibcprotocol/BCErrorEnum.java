// Stand-in for the trade protocol SDK's launch flags (no registry serves it): bits ORed into
// TRiverConstants.BC_LINK_CODE.
package com.alibaba.alibcprotocol;

public enum BCErrorEnum {
    DETAIL_CPS_LAUNCH(1),
    PAGE_INTERCEPTOR_LAUNCH(1 << 2);

    private final int value;

    BCErrorEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
