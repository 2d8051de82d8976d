/*
 * Callback contract for pull-to-refresh state changes: the implementer receives the refresh layout
 * along with its previous and new RefreshState.
 */
package com.jaltetro.shmlist;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 功能摘要: 下拉刷新状态变化监听
 */
public interface IStateChangedListener {

    void onStateChanged(@NonNull RefreshLayout listView, @NonNull RefreshState oldState, @NonNull RefreshState newState);

}
