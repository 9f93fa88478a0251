package com.sylanex.app.mall.components;

/**
 * Load status of a fragment; tryStartLoading refuses to start while it is Loading.
 */
public enum LoadState {
    Loading,//加载中
    LoadSuccess,//加载成功
    LoadFail,//加载失败



}
