/*
 * Adapts a channel SDK reached through LdSdkManger to the ChannelApi interface, turning its
 * callbacks into result codes on one static TZGameGlobalListener: 1 for success and 0 for failure.
 * init stores that listener and should run before login, pay or the role reports, because every
 * result is routed through it and is silently dropped while it is null. login, pay and
 * showExitGameDialog open SDK views, and createRole and enterGame share doReport, which builds an
 * LdGameInfo from a map of role fields. mActivity is set by whichever of init or onCreate runs
 * first, and doReport and onExit both depend on it.
 */
package com.ralvenor.channel.leidian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ralvenor.channel.leidian.utils.MetadataUtils;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdk implements ChannelApi {
    /**
     * Static, so it is shared by every GameSdk instance; each init call replaces it, and the SDK
     * callbacks read it when they fire, so results reach the most recently registered listener.
     */
    private static TZGameGlobalListener tzGameGlobalListener;

    /**
     * Kept from the first init or onCreate call only; later activities never replace it. doReport
     * hands it to the SDK and onExit finishes it.
     */
    private Activity mActivity;

    @Override
    public void applicationOnCreate(Context context) {

    }

    /**
     * 初始化
     *
     * @param activity
     * @param params
     * @param listener
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> params, TZGameGlobalListener listener) {
        tzGameGlobalListener = listener;
        if (mActivity == null) {
            mActivity = activity;
        }
        // The app id is read from the manifest meta-data key APP_SECRET_ID through MetadataUtils;
        // what a missing key yields depends on that helper.
        String appId = MetadataUtils.getMetaInfo(activity.getApplicationContext(), "APP_SECRET_ID");
        // Initialization is asynchronous: the outcome arrives later in onSuccess or onFail and is
        // forwarded as code 1 or 0 with a message.
        LdSdkManger.getInstance().init(activity, appId, new InitCallBack() {
            @Override
            public void onSuccess() {
                String msg = "初始化成功";
                LogUtils.d(msg);
                if (tzGameGlobalListener != null) {
                    tzGameGlobalListener.onInitResult(1, msg);
                }
            }

            @Override
            public void onFail(String e) {
                String msg = "初始化失败: " + e;
                LogUtils.e(msg);
                if (tzGameGlobalListener != null) {
                    tzGameGlobalListener.onInitResult(0, msg);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {
        // Results from the SDK login view arrive through this callback object; nothing is returned
        // to the caller directly.
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            /**
             * 切换账号
             */
            @Override
            public void loginLogout() {
                // Switching account inside the SDK view is reported as a logout, which a listener
                // can answer by calling login again, as MainActivity does.
                logout(activity);
            }

            /**
             * 登录成功
             *
             * @param openId
             * @param ext
             * @param token
             */
            @Override
            public void loginSuccess(String openId, String ext, String token) {
                // On success the listener gets a JSON string such as
                // {"uid":"a1","token":"t","ext":"x"}; any exception while building it is reported
                // as code 0 with the exception message.
                JSONObject loginObj = new JSONObject();
                try {
                    loginObj.put("uid", openId);
                    loginObj.put("token", token);
                    loginObj.put("ext", ext);
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onLoginResult(1, loginObj.toString());
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onLoginResult(0, e.getMessage());
                    }
                }
            }

            /**
             * 登录失败
             *
             * @param reason
             */
            @Override
            public void loginFail(String reason) {
                // The SDK reason is passed on with a prefix, under code 0.
                if (tzGameGlobalListener != null) {
                    tzGameGlobalListener.onLoginResult(0, "登录失败, desc: " + reason);
                }
            }

            // Account cancellation is ignored; the listener is not told.
            @Override
            public void accountCancellation() {

            }

            /**
             * 退出游戏
             */
            @Override
            public void exitGame() {
               // Exiting from the login view ends the process through onExit, so the listener's
               // doExitGame is not called.
               onExit();
            }
        });
    }

    /**
     * 登出
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
        // Logout makes no SDK call; it only notifies the listener.
        if (tzGameGlobalListener != null) {
            tzGameGlobalListener.onLogOut();
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param payData
     */
    @Override
    public void pay(Activity activity, String payData) {
        // The outer try catches anything thrown while building the order or opening the charge
        // view and reports it as code 0.
        try {
            JSONObject payDataObj = null;
            JSONObject payParam = null;
            // payData must be JSON with a nested object under "pay_param"; parse errors are only
            // logged here so that the null check below reports them once.
            try {
                payDataObj = new JSONObject(payData);
                payParam = payDataObj.getJSONObject("pay_param");
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
            // A malformed string and a missing or non-object pay_param both end here with code 0,
            // before the SDK is touched.
            if (payDataObj == null || payParam == null) {
                LogUtils.e("payDataObj or payParam is null");
                if (tzGameGlobalListener != null) {
                    tzGameGlobalListener.onPayResult(0, "payDataObj or payParam is null");
                }
                return;
            }
            // Fields are copied by exact key with optString, so missing keys become empty strings
            // rather than errors; {"pay_param":{"orderId":"42","amount":"6"}} gives orderId "42",
            // amount "6" and empty product, role and server fields.
            LdPayInfo ldPayInfo = new LdPayInfo();
            ldPayInfo.orderId = payParam.optString("orderId");
            ldPayInfo.amount = payParam.optString("amount");
            ldPayInfo.productId = payParam.optString("productId");
            ldPayInfo.productDesc = payParam.optString("productDesc");
            ldPayInfo.productName = payParam.optString("productName");
            ldPayInfo.roleId = payParam.optString("roleId");
            ldPayInfo.roleName = payParam.optString("roleName");
            ldPayInfo.serverId = payParam.optString("serverId");
            ldPayInfo.serverName = payParam.optString("serverName");
            LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
                @Override
                public void paySuccess(String uid, String billNo, String timestamp) {
                    // The uid, bill number and timestamp go only to the log; the listener receives
                    // code 1 and a fixed message.
                    String msg = "支付成功, uid:" + uid + ", billno:" + billNo + ", timestamp:" + timestamp;
                    LogUtils.d(msg);
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onPayResult(1, "支付成功");
                    }
                }

                @Override
                public void payFail(String reason) {
                    String msg = "支付失败, desc:" + reason;
                    LogUtils.e(msg);
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onPayResult(0, msg);
                    }
                }

                @Override
                public void payCancel() {
                    // Cancellation uses code 0 like a failure; only the message tells them apart.
                    String msg = "用户取消支付";
                    LogUtils.d(msg);
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onPayResult(0, msg);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d("下单异常");
            if (tzGameGlobalListener != null) {
                tzGameGlobalListener.onPayResult(0, "下单异常");
            }
        }
    }

    @Override
    public void tzEvent(String event) {

    }

    @Override
    public void openCustomerService(String ext) {

    }

    @Override
    public void reportLoginResult(String extParams) {

    }

    /**
     * 创建角色
     * @param params
     */
    @Override
    public void createRole(Map<String, Object> params) {
        // createRole and enterGame report identically through doReport.
        doReport(params);
    }

    /**
     * 进入游戏
     * @param params
     */
    @Override
    public void enterGame(Map<String, Object> params) {
        doReport(params);
    }

    /**
     * 角色升级
     * @param params
     */
    @Override
    public void roleUpGrade(Map<String, Object> params) {

    }

    /**
     * Reads role fields by snake_case key. server_id and has_gold go through String.valueOf, so
     * the number 310 becomes "310" and a missing key becomes "null"; the other fields are cast to
     * String, so a non-String value throws ClassCastException, which the catch below logs.
     */
    private void doReport(Map<String, Object> map) {
        try {
            LdGameInfo ldGameInfo = new LdGameInfo();
            ldGameInfo.serverId = String.valueOf(map.get("server_id"));
            ldGameInfo.serverName = (String) map.get("server_name");
            ldGameInfo.roleId = (String) map.get("role_id");
            // An empty or missing role_id stops the report before any SDK call.
            if (TextUtils.isEmpty(ldGameInfo.roleId)) {
                LogUtils.e("没有角色数据不用调用");
                return;
            }
            ldGameInfo.roleName = (String) map.get("role_name");
            ldGameInfo.roleType = (String) map.get("role_type");
            ldGameInfo.level = (String) map.get("role_level");
            ldGameInfo.money = String.valueOf(map.get("has_gold"));
            ldGameInfo.partyName = (String) map.get("party_name");
            // fight_value and vip_level are optional and parsed as int from their string form, so
            // "13" gives 13; a non-numeric value throws NumberFormatException, caught below, and
            // nothing is reported.
            if (map.get("fight_value") != null && !TextUtils.isEmpty(String.valueOf(map.get("fight_value")))) {
                ldGameInfo.powerNum = Integer.parseInt(String.valueOf(map.get("fight_value")));
            }
            if (map.get("vip_level") != null && !TextUtils.isEmpty(String.valueOf(map.get("vip_level")))) {
                ldGameInfo.vipLevel = Integer.parseInt(String.valueOf(map.get("vip_level")));
            }
            // Uses mActivity rather than a caller's activity, so init or onCreate must have run
            // first; the SDK's code and desc are only logged.
            LdSdkManger.getInstance().enterGame(mActivity, ldGameInfo, new EntryCallback() {
                @Override
                public void callback(int code, String desc) {
                    LogUtils.d("上报角色数据, code(" + code + ") desc:" + desc);
                }
            });
        } catch (Exception e) {
            LogUtils.e("reportGameRoleInfo err");
        }
    }

    /**
     * 是否有自己的退出界面
     * @return
     */
    @Override
    public boolean hasExitGameDialog() {
        // Returning true makes a host call showExitGameDialog instead of its own dialog, as
        // MainActivity's back-key handling does.
        return true;
    }

    /**
     * 显示退出界面
     * @param activity
     */
    @Override
    public void showExitGameDialog(Activity activity) {
        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int code, String desc) {
                // Only code 0 from the exit view ends the process; any other code leaves the game
                // running.
                if (code == 0) {//退出游戏
                    onExit();
                }
            }
        });
    }

    @Override
    public String getValue(String key) {
        // Every key yields an empty string.
        return "";
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // As in init, only the first activity seen is kept.
        if (mActivity == null) {
            mActivity = activity;
        }

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * Finishes mActivity when set, then kills the process and exits the VM, so nothing after this
     * call runs and no listener is notified.
     */
    private void onExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
