// Stand-in for the trade SDK's network response (no registry serves it): error code and message, or data.
package com.alibaba.baichuan.trade.common.mtop;

import java.util.Map;

public class NetworkResponse {
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> data;
}
