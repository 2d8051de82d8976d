// Stand-in for the trade protocol SDK's business parameters (no registry serves it): the seller the host set.
package com.alibaba.alibcprotocol.param;

public class AlibcBizParams {
    private final String sellerId;

    public AlibcBizParams(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerId() {
        return sellerId;
    }
}
