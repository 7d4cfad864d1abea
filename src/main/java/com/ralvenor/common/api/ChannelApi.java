/*
 * Declares what a channel must provide: setup hooks, login, logout, payment, role and event
 * reports, an exit dialog, a lookup by key, and pass-throughs for Activity lifecycle, intent,
 * result and permission callbacks. TZGamePlatform owns one implementation, and the listener handed
 * to init is how init, login and pay outcomes reach the game.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.callback.TZGameGlobalListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道接口: TZGamePlatform 把每个调用交给渠道的实现
 */
public interface ChannelApi {
    void applicationOnCreate(Context context);

    void init(Activity activity, HashMap<String, Object> params, TZGameGlobalListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * payData arrives as the game's JSON order, extended by TZGamePlatform.pay with a pay_param
     * object, or as the raw string when it did not parse.
     */
    void pay(Activity activity, String payData);

    void tzEvent(String event);

    void openCustomerService(String ext);

    void reportLoginResult(String extParams);

    void createRole(Map<String, Object> params);

    void enterGame(Map<String, Object> params);

    void roleUpGrade(Map<String, Object> params);

    boolean hasExitGameDialog();

    void showExitGameDialog(Activity activity);

    String getValue(String key);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
