// Stand-in for the outside channel SDK (com.ld.sdk, a sign-in and billing service that no registry serves): members that GameSdk calls only.
// Its views are plain dialogs; billing answers unpaid unless a test calls setBillingPaid(true).
package com.ld.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.CRC32;

public class LdSdkManger {
    private static final LdSdkManger INSTANCE = new LdSdkManger();
    private static boolean billingPaid;

    private String openId = "";

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    /** For tests only: nothing in the app calls it, so billing answers unpaid. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public void init(Activity activity, String appId, InitCallBack callBack) {
        if (TextUtils.isEmpty(appId)) {
            callBack.onFail("app id is empty");
        } else {
            callBack.onSuccess();
        }
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity).setTitle("登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> login(account.getText().toString().trim(), callBack))
                .setNeutralButton("切换账号", (dialog, which) -> {
                    openId = "";
                    callBack.loginLogout();
                })
                .setNegativeButton("退出游戏", (dialog, which) -> callBack.exitGame())
                .show();
    }

    private void login(String account, LoginCallBack callBack) {
        if (account.isEmpty()) {
            callBack.loginFail("account is empty");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(account.getBytes(StandardCharsets.UTF_8));
        openId = String.valueOf(crc.getValue());
        callBack.loginSuccess(openId, account, UUID.randomUUID().toString());
    }

    public void showChargeView(Activity activity, LdPayInfo info, PayCallback callBack) {
        new AlertDialog.Builder(activity).setTitle("充值").setCancelable(false)
                .setMessage("订单号: " + info.orderId + "\n商品: " + info.productName + "\n金额: " + info.amount)
                .setPositiveButton("支付", (dialog, which) -> {
                    if (billingPaid) {
                        callBack.paySuccess(openId, "LD" + info.orderId, String.valueOf(System.currentTimeMillis() / 1000));
                    } else {
                        callBack.payFail("order " + info.orderId + " unpaid: billing is not available");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> callBack.payCancel())
                .show();
    }

    public void enterGame(Activity activity, LdGameInfo info, EntryCallback callBack) {
        callBack.callback(0, "role " + info.roleId + " (" + info.roleName + ", level " + info.level + ") on server "
                + info.serverId + ", vip " + info.vipLevel + ", money " + info.money);
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗?").setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callBack.onFinish(0, "exit"))
                .setNegativeButton("取消", (dialog, which) -> callBack.onFinish(1, "cancel"))
                .show();
    }
}
