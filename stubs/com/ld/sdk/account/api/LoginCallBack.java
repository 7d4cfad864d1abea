// Stand-in for the outside channel SDK (com.ld.sdk, a sign-in and billing service that no registry serves): members that GameSdk calls only.
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginLogout();
    void loginSuccess(String openId, String ext, String token);
    void loginFail(String reason);
    void accountCancellation();
    void exitGame();
}
