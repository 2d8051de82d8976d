package com.jaltetro.shihuimiao.list.SHMList.refresh;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 刷新状态改变时的监听器
 */
public interface IStateChangedListener {
    /**
     * 刷新状态发生改变时触发
     * @param refreshLayout 刷新管理器
     * @param oldState 改变前的状态
     * @param newState 改变后的状态
     */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
