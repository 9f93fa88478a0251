package com.sylanex.app.mall.models;

public class WebviewMenuModel {
    public int MenuName; //菜单名称
    public int MenuIcon; //菜单图标
    public String Key; //菜单 对应js 的菜单Key
    /**
     * Starts false, just as the int fields start at 0, until code sets it.
     */
    public boolean isEnabled;
}
