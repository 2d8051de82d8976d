// Stand-in for the trade protocol SDK's constants (no registry serves it): the patterns of the shop's own web
// URLs (its taobao.com and tmall.com hosts).
package com.alibaba.alibcprotocol.base;

public final class AlibcProtocolConstant {
    public static final String[] TUNION_URL_PATTERNS = {
            "^https?://([\\w-]+\\.)*(taobao|tmall)\\.com([/?#].*)?$"
    };

    private AlibcProtocolConstant() {
    }
}
