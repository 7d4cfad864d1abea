/*
 * Fixed integer codes, 3001 through 3021 in steps of one, that label each H5 SDK call and listener
 * event when it is logged.
 */
package com.ralvenor.platform.config;

/**
 * Each constant is a compile-time constant, so Java copies its value into any class that reads it;
 * changing a number means recompiling those classes as well.
 */
public class LogAction {
    /**
     * SDK调用
     */
    public static final int TZ_H5_SDK_INIT = 3001; // sdk初始化
    public static final int TZ_H5_SDK_LOAD_URL = 3002; // loadUrl
    public static final int TZ_H5_SDK_LOGIN_CALLBACK = 3003; // 登录回调
    public static final int TZ_H5_SDK_LISTENER_GAME_LOGIN = 3004; // gameLogin
    public static final int TZ_H5_SDK_LISTENER_SWITCH_SERVER = 3005; // switchServer
    public static final int TZ_H5_SDK_LISTENER_PAY = 3006; // pay
    public static final int TZ_H5_SDK_LISTENER_REPORT_ROLE_INFO = 3007; // reportRoleInfo
    public static final int TZ_H5_SDK_LISTENER_ROLE_UPGRADE = 3008; // roleUpgrade
    public static final int TZ_H5_SDK_LISTENER_OPEN_CUSTOMER = 3009; // openCustomerService
    public static final int TZ_H5_SDK_LISTENER_OPEN_WJX = 3010; // open, wjx
    /**
     * Codes 3011 to 3013 have no inline label, so only their names describe them.
     */
    public static final int TZ_H5_SDK_LISTENER_TZ_EVENT = 3011;
    public static final int TZ_H5_SDK_LISTENER_SWITCH_ACCOUNT = 3012;
    public static final int TZ_H5_SDK_LISTENER_EXIT_LOGIN = 3013;
    public static final int TZ_H5_SDK_LISTENER_ACTION_COPY = 3014; // actionCopy
    public static final int TZ_H5_SDK_LISTENER_DELETE_FILE_CACHE = 3015; // deleteFileCache
    public static final int TZ_H5_SDK_LISTENER_GAME_LOGIN_NO_CACHE = 3016; // gameLoginNoCache
    public static final int TZ_H5_SDK_LISTENER_DELETE_ALL_CACHE = 3017; // deleteAllCache 清理所有缓存
    public static final int TZ_H5_SDK_LISTENER_DELETE_CACHE_BY_URL = 3018; // deleteCacheByUrl 根据URL清理缓存
    public static final int TZ_H5_SDK_LISTENER_CACHE_DISABLE = 3019; // isCacheDisable    开启关闭cache
    public static final int TZ_H5_SDK_LISTENER_SHOW_REFUND_PAGE = 3020; // showRefundPage   退款页面
    /**
     * The last code is 3021; a new action needs a number not already used above, such as 3022, to
     * keep every code distinct.
     */
    public static final int TZ_H5_SDK_LISTENER_GET_TRANSFER_INFO = 3021; // getTransferInfo  查询转游

}
