// Stand-in for the outside channel SDK (com.ld.sdk, a sign-in and billing service that no registry serves): members that GameSdk calls only.
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String uid, String billNo, String timestamp);
    void payFail(String reason);
    void payCancel();
}
