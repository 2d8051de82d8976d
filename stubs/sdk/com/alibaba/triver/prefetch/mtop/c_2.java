// Stand-in for the mini-app container's prefetch cache of network results (no registry serves the container;
// the scrambled name is the one its callers use). Nothing is prefetched in the stand-in, so every lookup misses.
package com.alibaba.triver.prefetch.mtop;

import java.util.Map;

public final class c_2 {
    private c_2() {
    }

    /** The prefetched result of api at version v for these data fields, or null. */
    public static String a(String api, String v, Map<String, Object> data) {
        return null;
    }
}
