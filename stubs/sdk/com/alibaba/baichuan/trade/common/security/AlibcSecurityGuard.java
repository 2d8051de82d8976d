// Stand-in for the trade SDK's security component (no registry serves it). It holds no keys, so it can read no
// encrypted item id and answers "".
package com.alibaba.baichuan.trade.common.security;

public final class AlibcSecurityGuard {
    private static final AlibcSecurityGuard INSTANCE = new AlibcSecurityGuard();

    private AlibcSecurityGuard() {
    }

    public static AlibcSecurityGuard getInstance() {
        return INSTANCE;
    }

    public String analyseItemId(String encryptedId) {
        return "";
    }
}
