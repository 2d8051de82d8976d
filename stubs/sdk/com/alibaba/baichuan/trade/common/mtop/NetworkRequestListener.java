// Stand-in for the trade SDK's network-request listener (no registry serves it).
package com.alibaba.baichuan.trade.common.mtop;

public interface NetworkRequestListener {
    void onSuccess(int requestType, NetworkResponse response);

    void onError(int requestType, NetworkResponse response);
}
