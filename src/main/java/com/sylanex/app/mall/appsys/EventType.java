/*
 * Names the events carried in Message2: service and account errors, UI bar and title changes,
 * location, WeChat pay, share and login, login state, orders, H5 pages and navigation.
 */
package com.sylanex.app.mall.appsys;

public enum EventType {
    Event_ServiceError,
    Event_AccountError,
    Event_UI_ShowNavBar,
    Event_UI_HideNavBar,
    Event_UI_SetTitle,
    Event_BG_LocationChange,
    Event_Location,
    Event_LocationChangeCompleted,
    Event_WechatPay,
    Event_WechatShare,
    Event_WechatLogin,
    Event_Clicked,
    Event_Network_Connected,
    Event_User_Login,
    Event_User_Logout,
    Event_Order_Paied,
    Event_CommitOrder,
    Event_ShareFromH5,
    Event_GoBackFromH5,
    Event_CloseActivityFromH5,
    Event_GoHome,
    Event_shareImage
}
