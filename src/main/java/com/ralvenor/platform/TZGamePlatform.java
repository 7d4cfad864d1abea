/*
 * Gives the game one process-wide entry point that owns a single GameSdk channel and forwards each
 * call and Activity lifecycle event to it. Only pay does work of its own: it parses the game's
 * JSON order, copies selected fields under the channel's key names into a nested pay_param object,
 * and passes the enlarged JSON on. Results reach the game through the listener given to init; only
 * hasExitGameDialog returns a value.
 */
package com.ralvenor.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.channel.leidian.GameSdk;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台入口: 游戏的每个调用都交给渠道
 */
public class TZGamePlatform {
    /**
     * 游戏订单的字段 -> 渠道 pay_param 的字段
     */
    private static final String[][] PAY_PARAM_KEYS = {
            {"order_id", "orderId"}, {"price", "amount"}, {"goods_id", "productId"},
            {"goods_desc", "productDesc"}, {"goods_name", "productName"}, {"role_id", "roleId"},
            {"role_name", "roleName"}, {"server_id", "serverId"}, {"server_name", "serverName"}};

    /**
     * Created lazily by getInstance; the tests clear this field by reflection to get a fresh
     * platform and channel, so its name matters to them.
     */
    private static TZGamePlatform instance;

    private final ChannelApi channel = new GameSdk();

    /**
     * Synchronized so two threads calling first at once cannot build two platforms, each with its
     * own channel.
     */
    public static synchronized TZGamePlatform getInstance() {
        if (instance == null) {
            instance = new TZGamePlatform();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        channel.onCreate(activity, savedInstanceState);
    }

    public void init(Activity activity, HashMap<String, Object> params, TZGameGlobalListener listener) {
        channel.init(activity, params, listener);
    }

    public void login(Activity activity) {
        channel.login(activity);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    public void createRole(Map<String, Object> params) {
        channel.createRole(params);
    }

    public void roleUpGrade(Map<String, Object> params) {
        channel.roleUpGrade(params);
    }

    /**
     * 支付: 订单的值以渠道的字段名放在 pay_param 下交给渠道
     */
    public void pay(Activity activity, String payData) {
        try {
            JSONObject order = new JSONObject(payData);
            JSONObject payParam = new JSONObject();
            for (String[] key : PAY_PARAM_KEYS) {
                // opt gives null for a missing field and putOpt then skips it, so
                // {"order_id":"7","price":30} yields pay_param {"orderId":"7","amount":30} and
                // nothing more.
                payParam.putOpt(key[1], order.opt(key[0]));
            }
            // Replaces any pay_param the game already sent; the original fields stay at the top
            // level as well.
            order.put("pay_param", payParam);
            payData = order.toString();
        } catch (JSONException e) {
            // For text that is not a JSON object, such as "order 1", only the error is logged and
            // the original string goes to the channel unchanged.
            LogUtils.e(e.getMessage());
        }
        channel.pay(activity, payData);
    }

    public void tzEvent(String event) {
        channel.tzEvent(event);
    }

    public boolean hasExitGameDialog() {
        return channel.hasExitGameDialog();
    }

    public void showExitGameDialog(Activity activity) {
        channel.showExitGameDialog(activity);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
