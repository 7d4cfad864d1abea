/*
 * Callbacks through which the channel reports init, login and pay outcomes and signals logout and
 * exit.
 */
package com.ralvenor.common.callback;

/**
 * 平台回调: code 1 成功, 0 失败
 */
public interface TZGameGlobalListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onLogOut();

    void doExitGame();
}
