// Stand-in for the trade protocol SDK's shared trade context (no registry serves it): the host's show, taoke
// and track parameters, the business parameters and the context pages open from.
package com.alibaba.alibcprotocol.base;

import android.content.Context;

import com.alibaba.alibcprotocol.param.AlibcBizParams;

import java.util.HashMap;
import java.util.Map;

public final class AlibcTradeContext {
    private static final AlibcTradeContext INSTANCE = new AlibcTradeContext();

    public Context context;
    public Map<String, Object> showParams = new HashMap<>();
    public Map<String, String> taokeParams = new HashMap<>();
    public Map<String, String> trackParams = new HashMap<>();
    public AlibcBizParams bizParams;

    private AlibcTradeContext() {
    }

    public static AlibcTradeContext getInstance() {
        return INSTANCE;
    }
}
